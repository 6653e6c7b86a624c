/*
 * Serializable paging state of three ints, each 0 until set. Nothing here computes or checks them,
 * so currentPage may exceed totalPageSize, and totalPageSize is not derived from totalResultSize.
 */
package com.elvimex.entity;

import java.io.Serializable;

/**
 * 分页
 */
public class Page implements Serializable {

	private static final long serialVersionUID = 1L;
	private int currentPage;
	private int totalPageSize;
	private int totalResultSize;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getTotalPageSize() {
		return totalPageSize;
	}

	public void setTotalPageSize(int totalPageSize) {
		this.totalPageSize = totalPageSize;
	}

	public int getTotalResultSize() {
		return totalResultSize;
	}

	public void setTotalResultSize(int totalResultSize) {
		this.totalResultSize = totalResultSize;
	}

}
