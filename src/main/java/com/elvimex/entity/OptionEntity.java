/*
 * Serializable answer option holding its own id, the quesId of its question, and display content.
 */
package com.elvimex.entity;

import java.io.Serializable;

/**
 * 匹配问题的选项
 */
public class OptionEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * Links back by number only; QuestionEntity keeps its options as a list and has no id field
	 * here to match against.
	 */
	private int quesId;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getQuesId() {
		return quesId;
	}

	public void setQuesId(int quesId) {
		this.quesId = quesId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
