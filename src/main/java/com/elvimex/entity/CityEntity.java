/*
 * Wraps a success flag and a list of CityList items; the list stays null until set, so check it
 * before iterating.
 */
package com.elvimex.entity;

import java.util.List;

/**
 * 城市列表的返回
 */
public class CityEntity {

	private boolean success;
	private List<CityList> entity;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<CityList> getEntity() {
		return entity;
	}

	public void setEntity(List<CityList> entity) {
		this.entity = entity;
	}

}
