/*
 * Wraps a success flag and one string result; unlike most entities here it is not Serializable.
 */
package com.elvimex.entity;

/**
 * entity 为一个字符串的返回 (如 "Y" / "N", 或修改密码用的凭据)
 */
public class ChangePwdEntity {

	private boolean success;
	private String entity;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

}
