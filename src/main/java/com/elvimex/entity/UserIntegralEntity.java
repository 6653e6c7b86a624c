/*
 * Holds one gift record as plain serializable fields, each with a getter and setter: its own id,
 * name and logo, a linked course id, name and logo, and a score.
 */
package com.elvimex.entity;

import java.io.Serializable;

/**
 * 积分礼品
 */
public class UserIntegralEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String logo;
	/**
	 * Unset int fields read as 0 and unset strings as null. Nothing here keeps the course fields
	 * consistent with each other.
	 */
	private int courseId;
	private String courseName;
	private String courseLogo;
	private int score;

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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseLogo() {
		return courseLogo;
	}

	public void setCourseLogo(String courseLogo) {
		this.courseLogo = courseLogo;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

}
