/*
 * Extends OrderId with payment details: a request id, amount, pay type and transaction status, all
 * kept as strings, plus an int id and an avatar URL.
 */
package com.elvimex.entity;

/**
 * 咨询预约订单 (订单id, 咨询师, 预约时间等见 OrderId)
 */
public class ConsultOrderEntity extends OrderId {

	private static final long serialVersionUID = 1L;
	private int id;
	private String avatarUrl;
	private String requestId;
	/**
	 * Text, not a number: parse it before any arithmetic, and expect whatever format the source
	 * sent.
	 */
	private String amount;
	private String payType;
	private String trxStatus;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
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

}
