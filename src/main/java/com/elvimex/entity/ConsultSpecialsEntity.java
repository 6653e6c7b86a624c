/*
 * Holds a single specialty name for a consultant, as a serializable value with a constant
 * serialVersionUID.
 */
package com.elvimex.entity;

import java.io.Serializable;

/**
 * 咨询师擅长领域
 */
public class ConsultSpecialsEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String specialName;

	public String getSpecialName() {
		return specialName;
	}

	public void setSpecialName(String specialName) {
		this.specialName = specialName;
	}

}
