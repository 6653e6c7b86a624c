/*
 * Serializable reply entry with its own id, author name and level, content, creation time and like
 * count.
 */
package com.elvimex.entity;

import java.io.Serializable;

/**
 * 问答的回复
 */
public class QuestiondetailsListEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String userName;
	private String level;
	private String content;
	/**
	 * Kept as text with no parsing, so sorting by it only works if every value uses the same
	 * format.
	 */
	private String createTime;
	/**
	 * Stored exactly as given; nothing here increments it or bounds it.
	 */
	private int upNum;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getUpNum() {
		return upNum;
	}

	public void setUpNum(int upNum) {
		this.upNum = upNum;
	}

}
