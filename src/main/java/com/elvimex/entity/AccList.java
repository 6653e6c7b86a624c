/*
 * Holds one account history entry as three strings, with the amount and time kept as text rather
 * than numbers.
 */
package com.elvimex.entity;

import java.io.Serializable;

/**
 * 账户流水记录
 */
public class AccList implements Serializable {

	/**
	 * A constant id, so Java serialization does not derive one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private String actHistoryType; // SALES / REFUND / CASHLOAD ...
	private String trxAmount;
	private String createTime;

	public String getActHistoryType() {
		return actHistoryType;
	}

	public void setActHistoryType(String actHistoryType) {
		this.actHistoryType = actHistoryType;
	}

	public String getTrxAmount() {
		return trxAmount;
	}

	public void setTrxAmount(String trxAmount) {
		this.trxAmount = trxAmount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
