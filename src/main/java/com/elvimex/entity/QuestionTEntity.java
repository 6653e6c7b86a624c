/*
 * Result wrapper with a success flag, a message and a list of QuestionTypeEntity payloads; the
 * list is null until set and is returned by reference.
 */
package com.elvimex.entity;

import java.util.List;

/**
 * 问题分类的返回
 */
public class QuestionTEntity {

	private boolean success;
	private String message;
	private List<QuestionTypeEntity> entity;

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

	public List<QuestionTypeEntity> getEntity() {
		return entity;
	}

	public void setEntity(List<QuestionTypeEntity> entity) {
		this.entity = entity;
	}

}
