/*
 * Serializable holder for a single url string, which stays null until setUrl is called.
 */
package com.elvimex.entity;

import java.io.Serializable;

/**
 * 心事图片
 */
public class HearImageEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
