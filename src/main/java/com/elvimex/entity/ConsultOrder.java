/*
 * Extends ConsultOrdere with a consultant's teacher id, name, avatar, area, level, booking count
 * and score, so an order and its consultant travel as one serializable object.
 */
package com.elvimex.entity;

/**
 * 咨询订单详情 (字段见 ConsultOrdere) / 收藏的咨询师
 */
public class ConsultOrder extends ConsultOrdere {

	/**
	 * Redeclared so this subclass has its own constant serialization id.
	 */
	private static final long serialVersionUID = 1L;
	private int teacherId;
	private String name;
	private String avatar;
	private String areaName;
	private String level;
	private int consultPerson; // 预约人数
	/**
	 * A double here, while EntityPublic keeps showScore as a float; converting between them can
	 * change the last digits.
	 */
	private double showScore;

	public int getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(int teacherId) {
		this.teacherId = teacherId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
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

	public double getShowScore() {
		return showScore;
	}

	public void setShowScore(double showScore) {
		this.showScore = showScore;
	}

}
