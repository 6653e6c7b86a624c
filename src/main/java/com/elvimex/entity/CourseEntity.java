/*
 * Wraps a success flag and a list of EntityCourse items; it is not Serializable, and the list
 * stays null until set.
 */
package com.elvimex.entity;

import java.util.List;

/**
 * 我的课程列表的返回
 */
public class CourseEntity {

	private boolean success;
	private List<EntityCourse> entity;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<EntityCourse> getEntity() {
		return entity;
	}

	public void setEntity(List<EntityCourse> entity) {
		this.entity = entity;
	}

}
