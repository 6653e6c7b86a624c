/*
 * Serializable catch-all row. Besides the shared id, name, picPath and info, its fields fall into
 * groups for area, teacher, course and shipping address. Nothing marks which group a row uses.
 * Unfilled fields keep their defaults of 0, 0.0f or null, so a reader cannot tell an unset value
 * from a real zero, and the caller must already know which group a row carries.
 */
package com.elvimex.entity;

import java.io.Serializable;

/**
 * 列表项(类别, 地区, 咨询师, 课程, 收货地址...)
 */
public class ListEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * id is separate from areaId, teacherId, courseId and userId, and each of those can hold a
	 * different value from it.
	 */
	private int id;
	private String name;
	private String picPath;
	private String info; // 试卷简介
	// 地区
	private int areaId;
	private String areaName;
	// 咨询师
	private int teacherId;
	private String teacherName;
	private String avatarUrl;
	private String level;
	private int consultPerson;
	/**
	 * accessScore is a float, so a value like 4.5 keeps its fraction but is subject to float
	 * rounding when compared or summed.
	 */
	private float accessScore;
	// 课程
	private int courseId;
	private String courseName;
	private String mobileLogo;
	/**
	 * viewcount and pageViewcount are two independent counters; no code here derives one from the
	 * other.
	 */
	private int viewcount;
	private int pageViewcount;
	private int favoritesNum;
	// 收货地址
	private int userId;
	private String receiver;
	private String mobile;
	/**
	 * Province, city and town each keep an id and a display string side by side; the setters do
	 * not keep each pair in sync, so updating one leaves the other stale.
	 */
	private int provinceId;
	private String provinceStr;
	private int cityId;
	private String cityStr;
	private int townId;
	private String townStr;
	private String address;
	/**
	 * postCode is text, so a code such as 010010 keeps its leading zero, which an int would drop.
	 */
	private String postCode;
	/**
	 * Defaults to 0, so a new row is not marked as the default address until setIsFirst(1) is
	 * called.
	 */
	private int isFirst; // 1 默认地址

	/**
	 * Leaves every field at its Java default: null strings, 0 ints, 0.0f scores.
	 */
	public ListEntity() {
	}

	/**
	 * Fills only name; every other field, including id, stays at its default, so such a row has id
	 * 0.
	 */
	public ListEntity(String name) {
		this.name = name;
	}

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

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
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

	public int getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(int teacherId) {
		this.teacherId = teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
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

	public String getMobileLogo() {
		return mobileLogo;
	}

	public void setMobileLogo(String mobileLogo) {
		this.mobileLogo = mobileLogo;
	}

	public int getViewcount() {
		return viewcount;
	}

	public void setViewcount(int viewcount) {
		this.viewcount = viewcount;
	}

	public int getPageViewcount() {
		return pageViewcount;
	}

	public void setPageViewcount(int pageViewcount) {
		this.pageViewcount = pageViewcount;
	}

	public int getFavoritesNum() {
		return favoritesNum;
	}

	public void setFavoritesNum(int favoritesNum) {
		this.favoritesNum = favoritesNum;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceStr() {
		return provinceStr;
	}

	public void setProvinceStr(String provinceStr) {
		this.provinceStr = provinceStr;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityStr() {
		return cityStr;
	}

	public void setCityStr(String cityStr) {
		this.cityStr = cityStr;
	}

	public int getTownId() {
		return townId;
	}

	public void setTownId(int townId) {
		this.townId = townId;
	}

	public String getTownStr() {
		return townStr;
	}

	public void setTownStr(String townStr) {
		this.townStr = townStr;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public int getIsFirst() {
		return isFirst;
	}

	public void setIsFirst(int isFirst) {
		this.isFirst = isFirst;
	}

}
