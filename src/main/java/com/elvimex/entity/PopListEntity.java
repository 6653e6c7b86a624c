/*
 * Holds one title string; the no-arg constructor leaves it null and the other sets it directly.
 */
package com.elvimex.entity;

/**
 * 筛选弹窗的一项
 */
public class PopListEntity {

	private String title;

	public PopListEntity() {
	}

	public PopListEntity(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
