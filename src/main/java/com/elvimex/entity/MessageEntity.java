/*
 * Bean pairing a success flag with a status string; entity is text, so callers compare it with
 * "0".equals(entity) rather than numerically.
 */
package com.elvimex.entity;

/**
 * 新消息的返回, entity 为 "0" 时没有新消息
 */
public class MessageEntity {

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
