/*
 * Serializable bean carrying one content string; despite the name it holds a single item, not a
 * list.
 */
package com.elvimex.entity;

import java.io.Serializable;

/**
 * 站内信
 */
public class LetterList implements Serializable {

	private static final long serialVersionUID = 1L;
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
