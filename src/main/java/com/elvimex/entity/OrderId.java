/*
 * Serializable bean carrying an order id together with the teacher and booking details of that
 * order: teacher id and name, booked day and time, consultation kind and time type. Int ids
 * default to 0 and strings to null until set; each accessor touches one field only.
 */
package com.elvimex.entity;

import java.io.Serializable;

/**
 * 订单id实体
 *
 */
public class OrderId implements Serializable {

	/**
	 * Explicit serial version so Java serialization uses this fixed value rather than one computed
	 * from the class.
	 */
	private static final long serialVersionUID = 1L;
	// 订单id
	private int orderId;
	// 教师id
	private int teacherId;
	// 教师姓名
	private String teacherName;
	// 预约日期
	private String bespeakDay;
	// 预约时间
	private String bespeakTimes;
	// 专家咨询种类
	private String consultGoodsName;
	// 时间类型
	private String consultTypeName;

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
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

	public String getBespeakDay() {
		return bespeakDay;
	}

	public void setBespeakDay(String bespeakDay) {
		this.bespeakDay = bespeakDay;
	}

	public String getBespeakTimes() {
		return bespeakTimes;
	}

	public void setBespeakTimes(String bespeakTimes) {
		this.bespeakTimes = bespeakTimes;
	}

	public String getConsultGoodsName() {
		return consultGoodsName;
	}

	public void setConsultGoodsName(String consultGoodsName) {
		this.consultGoodsName = consultGoodsName;
	}

	public String getConsultTypeName() {
		return consultTypeName;
	}

	public void setConsultTypeName(String consultTypeName) {
		this.consultTypeName = consultTypeName;
	}

}
