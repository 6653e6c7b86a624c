/*
 * Holds one test question as plain serializable fields with getters and setters: id, sort, type,
 * content, and its options as a list of TestOptionEntity.
 */
package com.elvimex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 测试题
 */
public class TestSublicEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private int sort;
	private int type;
	private String content;
	/**
	 * Null until set. The setter stores the caller's list itself, so later changes to that list
	 * show through here.
	 */
	private List<TestOptionEntity> examOptions;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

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

	public List<TestOptionEntity> getExamOptions() {
		return examOptions;
	}

	public void setExamOptions(List<TestOptionEntity> examOptions) {
		this.examOptions = examOptions;
	}

}
