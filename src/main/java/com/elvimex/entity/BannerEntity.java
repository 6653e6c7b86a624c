/*
 * Describes one home carousel image by id, title and image URL, plus an int courseId.
 */
package com.elvimex.entity;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class BannerEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String imagesUrl;
	/**
	 * A primitive int, so a banner with no course set reads 0, the same as course 0.
	 */
	private int courseId;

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

	public String getImagesUrl() {
		return imagesUrl;
	}

	public void setImagesUrl(String imagesUrl) {
		this.imagesUrl = imagesUrl;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

}
