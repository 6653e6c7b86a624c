/*
 * Describes a consultant by id, name, avatar URL, city, level and introduction as a serializable
 * bean; ConsultTeacherEntity extends it without adding fields.
 */
package com.elvimex.entity;

import java.io.Serializable;

/**
 * 咨询师
 */
public class ConsultTeacher implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * An int, so an unset id reads as 0.
	 */
	private int id;
	private String name;
	private String avatarUrl;
	private String cityName;
	/**
	 * Level is free text rather than a number, so ordering or comparing levels needs parsing
	 * elsewhere.
	 */
	private String level;
	private String introduction;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

}
