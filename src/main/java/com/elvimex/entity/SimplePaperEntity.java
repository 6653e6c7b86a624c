/*
 * Serializable record of an id, content text, question id and type id.
 */
package com.elvimex.entity;

import java.io.Serializable;

/**
 * 章节的列表实体
 */
public class SimplePaperEntity implements Serializable {
	private int id;
	private String content;
	private int qusId;
	private int typeId;
	
	
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	public int getQusId() {
		return qusId;
	}
	public void setQusId(int qusId) {
		this.qusId = qusId;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * Sets id, content and qusId; typeId keeps its default of 0 until setTypeId is called.
	 */
	public SimplePaperEntity(int id, String content, int qusId) {
		super();
		this.id = id;
		this.content = content;
		this.qusId = qusId;
	}	
	/**
	 * Leaves every int at 0 and content null, for callers or mappers that fill fields through
	 * setters.
	 */
	public SimplePaperEntity() {
	}
}
