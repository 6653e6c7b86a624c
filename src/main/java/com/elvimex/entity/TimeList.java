/*
 * Holds one time slot for a day: the dateDay, the time text and a status code.
 */
package com.elvimex.entity;

/**
 * 咨询师某天的一个时段
 */
public class TimeList {

	private String dateDay;
	private String time;
	private int status; // 0 / 1 可约, 2 / 3 不可约

	public TimeList() {
	}

	/**
	 * Sets only dateDay. Time stays null and status stays 0, which the status comment counts as
	 * bookable.
	 */
	public TimeList(String dateDay) {
		this.dateDay = dateDay;
	}

	public String getDateDay() {
		return dateDay;
	}

	public void setDateDay(String dateDay) {
		this.dateDay = dateDay;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
