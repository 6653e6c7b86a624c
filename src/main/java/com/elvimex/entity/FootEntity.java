/*
 * Mutable Serializable bean for one course entry, carrying course name, mobilelogo, lesson count,
 * price, view count and the teacher's name, avatar and star; every field starts as null or 0 and
 * changes only through its setter, with no validation.
 */
package com.elvimex.entity;

import java.io.Serializable;

/**
 * 足迹
 */
public class FootEntity implements Serializable {

	/**
	 * Fixed serialization version; changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String courseName;
	private String mobilelogo;
	private int lessionnum;
	/**
	 * Price and star are kept as text, so any arithmetic or numeric comparison on them needs
	 * parsing by the caller.
	 */
	private String price;
	private int viewcount;
	private String teacherName;
	private String avatar;
	private String star;

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getMobilelogo() {
		return mobilelogo;
	}

	public void setMobilelogo(String mobilelogo) {
		this.mobilelogo = mobilelogo;
	}

	public int getLessionnum() {
		return lessionnum;
	}

	public void setLessionnum(int lessionnum) {
		this.lessionnum = lessionnum;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getViewcount() {
		return viewcount;
	}

	public void setViewcount(int viewcount) {
		this.viewcount = viewcount;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

}
