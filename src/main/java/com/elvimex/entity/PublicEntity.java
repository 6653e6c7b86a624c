/*
 * Serializable wrapper carrying a success flag, a message and one EntityPublic payload; success
 * stays false and the other two stay null until their setters run.
 */
package com.elvimex.entity;

import java.io.Serializable;

/**
 * 服务器的通用返回
 */
public class PublicEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean success;
	private String message;
	private EntityPublic entity;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public EntityPublic getEntity() {
		return entity;
	}

	public void setEntity(EntityPublic entity) {
		this.entity = entity;
	}

}
