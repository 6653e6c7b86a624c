/*
 * Holds one reply as plain serializable fields, each read and written through its own getter and
 * setter with no checks: a user id and name, a reUserId and reUserName pair, and the content text.
 * UserReplyEntity inherits all of them unchanged.
 */
package com.elvimex.entity;

import java.io.Serializable;

/**
 * 老师的回复
 */
public class TeacherReplyEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int userId;
	private String userName;
	private int reUserId;
	private String reUserName;
	private String content;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getReUserId() {
		return reUserId;
	}

	public void setReUserId(int reUserId) {
		this.reUserId = reUserId;
	}

	public String getReUserName() {
		return reUserName;
	}

	public void setReUserName(String reUserName) {
		this.reUserName = reUserName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
