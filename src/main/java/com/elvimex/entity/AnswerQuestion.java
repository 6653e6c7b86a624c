/*
 * Carries either a test paper (id, name, info, picture path, test and assessment counts) or a test
 * comment (author names, avatar, content, time) in one serializable class. Unset int fields read 0
 * and unset strings null.
 */
package com.elvimex.entity;

import java.io.Serializable;

/**
 * 测试试卷 / 测试评论
 */
public class AnswerQuestion implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String info;
	private String picPath;
	private int testNum;
	/**
	 * Counts are plain ints, so an absent value reads as 0, not as unknown.
	 */
	private int assessNum;
	private String nickname;
	private String mobile;
	private String email;
	/**
	 * A path rather than a full URL: TestCommentAdapter prefixes it with Address.IMAGE_NET before
	 * loading.
	 */
	private String avatar;
	private String content;
	private String createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public int getTestNum() {
		return testNum;
	}

	public void setTestNum(int testNum) {
		this.testNum = testNum;
	}

	public int getAssessNum() {
		return assessNum;
	}

	public void setAssessNum(int assessNum) {
		this.assessNum = assessNum;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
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

}
