/*
 * Describes a news article by id, title and picture reference, serializable with a constant
 * serialVersionUID.
 */
package com.elvimex.entity;

import java.io.Serializable;

/**
 * 资讯文章
 */
public class Article implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String picture;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

}
