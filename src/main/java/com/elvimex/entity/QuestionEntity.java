/*
 * Serializable question with a type code, its text, and its options list; the options are stored
 * as given, in list order.
 */
package com.elvimex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 匹配咨询师的问题
 */
public class QuestionEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * type is an int code; an unset type reads as 0, and no value other than 1 is documented.
	 */
	private int type; // 1 单选
	private String content;
	private List<OptionEntity> consultOptions;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<OptionEntity> getConsultOptions() {
		return consultOptions;
	}

	public void setConsultOptions(List<OptionEntity> consultOptions) {
		this.consultOptions = consultOptions;
	}

}
