/*
 * Carries a user's id, real name and mobile as a serializable bean; EntityPublic holds one in its
 * user field.
 */
package com.elvimex.entity;

import java.io.Serializable;

/**
 * 申请咨询师时服务器返回的用户
 */
public class Consultant implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive int, so a missing id reads as 0.
	 */
	private int userId;
	private String realName;
	private String mobile;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
