/*
 * Result wrapper pairing a success flag and message with one RidiculedetailedEntity payload; it
 * does not implement Serializable.
 */
package com.elvimex.entity;

/**
 * 心事详情的返回
 */
public class HeartDetailedEntity {

	/**
	 * isSuccess returns false until setSuccess(true) is called.
	 */
	private boolean success;
	private String message;
	private RidiculedetailedEntity entity;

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

	public RidiculedetailedEntity getEntity() {
		return entity;
	}

	public void setEntity(RidiculedetailedEntity entity) {
		this.entity = entity;
	}

}
