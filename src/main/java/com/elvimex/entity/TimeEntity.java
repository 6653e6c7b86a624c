/*
 * Wraps a schedule reply with a success flag and entity. Entity is a list of days, and each inner
 * list holds that day's TimeList slots.
 */
package com.elvimex.entity;

import java.util.List;

/**
 * 咨询师可约时间的返回, 每天一个时段列表
 */
public class TimeEntity {

	private boolean success;
	private List<List<TimeList>> entity;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<List<TimeList>> getEntity() {
		return entity;
	}

	public void setEntity(List<List<TimeList>> entity) {
		this.entity = entity;
	}

}
