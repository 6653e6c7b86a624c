/*
 * Serializable row with two groups of fields: templateName and price in one, and userName,
 * reUserId, reUserName and content in the other. Nothing records which group is filled, and the
 * unfilled fields stay null or 0.
 */
package com.elvimex.entity;

import java.io.Serializable;

/**
 * 咨询师的咨询商品 / 老师的回复
 */
public class TeacherGoodsList implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String templateName;
	/**
	 * Price is text, so parse it before comparing; as strings, "10" sorts before "9".
	 */
	private String price;
	private String userName;
	/**
	 * reUserId and reUserName are set separately; no code here keeps them matching.
	 */
	private int reUserId;
	private String reUserName;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getReUserId() {
		return reUserId;
	}

	public void setReUserId(int reUserId) {
		this.reUserId = reUserId;
	}

	public String getReUserName() {
		return reUserName;
	}

	public void setReUserName(String reUserName) {
		this.reUserName = reUserName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
