/*
 * Wraps a success flag, a message and a list of ListEntity items; the message is plain text and
 * the list is null until set, so check both before use.
 */
package com.elvimex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 列表接口的返回, entity 为 ListEntity 列表
 */
public class EntityList implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean success;
	private String message;
	private List<ListEntity> entity;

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

	public List<ListEntity> getEntity() {
		return entity;
	}

	public void setEntity(List<ListEntity> entity) {
		this.entity = entity;
	}

}
