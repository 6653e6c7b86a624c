/*
 * Serializable teacher record with id, name, avatar url, area name, phone, a consultPerson count,
 * two float scores and a list of ConsultSpecialsEntity items. HeartEntity and
 * RidiculedetailedEntity reuse it for their heartUpUsers lists. Fields default to 0, 0.0f or null
 * and change only through setters, with no validation.
 */
package com.elvimex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 咨询师
 */
public class TeacherListEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String avatarUrl;
	private String areaName;
	/**
	 * Phone is kept as text, so leading zeros and a "+" sign survive.
	 */
	private String phone;
	private int consultPerson;
	/**
	 * accessScore and showScore are separate floats; neither is computed from the other, so
	 * setting one leaves the other at 0.0f.
	 */
	private float accessScore;
	private float showScore;
	/**
	 * Null until set and kept as the caller's list, so later changes to that list show up here.
	 */
	private List<ConsultSpecialsEntity> consultSpecials;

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

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getConsultPerson() {
		return consultPerson;
	}

	public void setConsultPerson(int consultPerson) {
		this.consultPerson = consultPerson;
	}

	public float getAccessScore() {
		return accessScore;
	}

	public void setAccessScore(float accessScore) {
		this.accessScore = accessScore;
	}

	public float getShowScore() {
		return showScore;
	}

	public void setShowScore(float showScore) {
		this.showScore = showScore;
	}

	public List<ConsultSpecialsEntity> getConsultSpecials() {
		return consultSpecials;
	}

	public void setConsultSpecials(List<ConsultSpecialsEntity> consultSpecials) {
		this.consultSpecials = consultSpecials;
	}

}
