/*
 * Plain serializable bean for one consultation order: an int id plus string fields for times,
 * status, payment, booking day and slot, and an avatar URL, each read and written only through its
 * own getter and setter with no checks or derived values.
 */
package com.elvimex.entity;

import java.io.Serializable;

/**
 * 我的专家咨询中Order专家咨询详情实体
 *
 */
public class ConsultOrdere implements Serializable {

	/**
	 * An explicit serial version means Java serialization does not compute one from the class
	 * shape, so adding accessors alone does not change it.
	 */
	private static final long serialVersionUID = 1L;
	private int id;// 订单id
	private String createTime;//创建时间
	private String consultGoodsName;//时间类型
	private String trxStatus;//订单状态
	private String requestId;//订单编号
	private String payType; //支付方式
	private String bespeakDay; //预约时间
	private String bespeakTimes; //预约点
	private String bespeakStatus;
	private String avatarUrl;
	/**
	 * Kept as a String, so any arithmetic on the paid amount needs the caller to parse it first.
	 */
	private String amount; //支付金额
	
	

	/**
	 * The id defaults to 0 and every String field to null until its setter runs; getters hand back
	 * the stored value unchanged.
	 */
	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getBespeakStatus() {
		return bespeakStatus;
	}

	public void setBespeakStatus(String bespeakStatus) {
		this.bespeakStatus = bespeakStatus;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getConsultGoodsName() {
		return consultGoodsName;
	}

	public void setConsultGoodsName(String consultGoodsName) {
		this.consultGoodsName = consultGoodsName;
	}

	public String getTrxStatus() {
		return trxStatus;
	}

	public void setTrxStatus(String trxStatus) {
		this.trxStatus = trxStatus;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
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

	

}
