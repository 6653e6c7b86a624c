/*
 * Describes a city by id and name.
 */
package com.elvimex.entity;

/**
 * 城市
 */
public class CityList {

	private int areaId;
	private String areaName;

	public CityList() {
	}

	/**
	 * Sets only the name; areaId stays 0.
	 */
	public CityList(String areaName) {
		this.areaName = areaName;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

}
