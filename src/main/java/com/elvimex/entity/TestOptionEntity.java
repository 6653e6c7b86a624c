/*
 * Holds one option of a test question as plain serializable fields with getters and setters and no
 * validation: display content, a keyword, a logicId and a score. TestSublicEntity keeps these in
 * its examOptions list.
 */
package com.elvimex.entity;

import java.io.Serializable;

/**
 * 测试题选项
 */
public class TestOptionEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String content;
	private String keyword;
	private int logicId;
	private int score;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getLogicId() {
		return logicId;
	}

	public void setLogicId(int logicId) {
		this.logicId = logicId;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

}
