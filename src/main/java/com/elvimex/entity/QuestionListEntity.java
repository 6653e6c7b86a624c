/*
 * Serializable question listing with title, content, category name, creation time, author name,
 * avatar, gender and level, plus reply and like counts and a sugUpUsers string. All values are
 * stored as given, and nothing here recomputes replyNum or upNum from other data.
 */
package com.elvimex.entity;

import java.io.Serializable;

/**
 * 问答
 */
public class QuestionListEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String content;
	private String classifyName;
	/**
	 * Kept as text with no date parsing, so ordering by it is plain string ordering.
	 */
	private String createTime;
	private String userName;
	private String avatar;
	/**
	 * gender is text, so checks must compare strings, for example "0".equals(gender); a null
	 * gender fails that check.
	 */
	private String gender; // "0" 男
	private String level;
	private int replyNum;
	private int upNum;
	/**
	 * sugUpUsers is one String, not a list like the user lists in other classes; this class does
	 * no splitting or parsing of it.
	 */
	private String sugUpUsers;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getClassifyName() {
		return classifyName;
	}

	public void setClassifyName(String classifyName) {
		this.classifyName = classifyName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}

	public int getUpNum() {
		return upNum;
	}

	public void setUpNum(int upNum) {
		this.upNum = upNum;
	}

	public String getSugUpUsers() {
		return sugUpUsers;
	}

	public void setSugUpUsers(String sugUpUsers) {
		this.sugUpUsers = sugUpUsers;
	}

}
