/*
 * Describes a course with ids, names, logo, prices, purchase flag, lesson count, live start and
 * end times and its teachers. Serializing a course also serializes each teacher in teacherList, so
 * TeacherListEntity must itself be Serializable for that to succeed.
 */
package com.elvimex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 课程
 */
public class EntityCourse implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Two separate ids, id and courseId; each getter returns only its own field, so callers must
	 * pick the one their source filled.
	 */
	private int id;
	private int courseId;
	private String name;
	private String title;
	private String mobileLogo;
	/**
	 * Prices are doubles, so values like 0.1 are not exact; format them for display rather than
	 * comparing for equality.
	 */
	private double currentprice;
	private double sourceprice;
	private int isPay; // 1 已购买
	private int lessionnum; // 课时
	/**
	 * Live times are plain strings; nothing here parses or checks their format.
	 */
	private String liveBeginTime;
	private String liveEndTime;
	private List<TeacherListEntity> teacherList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMobileLogo() {
		return mobileLogo;
	}

	public void setMobileLogo(String mobileLogo) {
		this.mobileLogo = mobileLogo;
	}

	public double getCurrentprice() {
		return currentprice;
	}

	public void setCurrentprice(double currentprice) {
		this.currentprice = currentprice;
	}

	public double getSourceprice() {
		return sourceprice;
	}

	public void setSourceprice(double sourceprice) {
		this.sourceprice = sourceprice;
	}

	public int getIsPay() {
		return isPay;
	}

	public void setIsPay(int isPay) {
		this.isPay = isPay;
	}

	public int getLessionnum() {
		return lessionnum;
	}

	public void setLessionnum(int lessionnum) {
		this.lessionnum = lessionnum;
	}

	public String getLiveBeginTime() {
		return liveBeginTime;
	}

	public void setLiveBeginTime(String liveBeginTime) {
		this.liveBeginTime = liveBeginTime;
	}

	public String getLiveEndTime() {
		return liveEndTime;
	}

	public void setLiveEndTime(String liveEndTime) {
		this.liveEndTime = liveEndTime;
	}

	public List<TeacherListEntity> getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(List<TeacherListEntity> teacherList) {
		this.teacherList = teacherList;
	}

}
