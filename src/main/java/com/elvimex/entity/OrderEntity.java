/*
 * Serializable course order record with identifiers, amounts, payment and status fields, customer
 * contact, booking date and time, and the ordered items as EntityCourse objects. Every value,
 * amounts and dates included, is a string stored exactly as set, with no parsing or formatting in
 * this class.
 */
package com.elvimex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 课程订单
 */
public class OrderEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String requestId;
	private String createTime;
	/**
	 * orderAmount and couponAmount are text, so any payable total must be computed by parsing
	 * both; nothing here checks that they are numeric.
	 */
	private String orderAmount;
	private String couponAmount;
	private String payType;
	/**
	 * trxStatus and orderStatus are two separate status strings; no code here keeps them
	 * consistent.
	 */
	private String trxStatus;
	private String orderStatus;
	private String userName;
	private String userMobile;
	/**
	 * Date and time are two fields, so the reader must combine them to get one moment.
	 */
	private String bespeakDate;
	private String bespeakTime;
	/**
	 * Null until setTrxorderDetailList is called; the setter keeps the caller's list object, not a
	 * copy.
	 */
	private List<EntityCourse> trxorderDetailList;

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getCouponAmount() {
		return couponAmount;
	}

	public void setCouponAmount(String couponAmount) {
		this.couponAmount = couponAmount;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getTrxStatus() {
		return trxStatus;
	}

	public void setTrxStatus(String trxStatus) {
		this.trxStatus = trxStatus;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getBespeakDate() {
		return bespeakDate;
	}

	public void setBespeakDate(String bespeakDate) {
		this.bespeakDate = bespeakDate;
	}

	public String getBespeakTime() {
		return bespeakTime;
	}

	public void setBespeakTime(String bespeakTime) {
		this.bespeakTime = bespeakTime;
	}

	public List<EntityCourse> getTrxorderDetailList() {
		return trxorderDetailList;
	}

	public void setTrxorderDetailList(List<EntityCourse> trxorderDetailList) {
		this.trxorderDetailList = trxorderDetailList;
	}

}
