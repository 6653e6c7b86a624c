/*
 * Serializable bean for a live course: identity and display fields, price as a string, buy and
 * view counts, the live platform and stream URL, a playback flag, and begin and end times held
 * both as long numbers and as kpoint strings. Every accessor reads or writes one field with no
 * validation or derived values.
 */
package com.elvimex.entity;

import java.io.Serializable;

public class LiveCourseEntity implements Serializable{
	private int id;
	private String name;
	private String title;
	private String mobileLogo;//图片地址
	private String currentPrice;//价格
	private int buycount;//购买人数
	private int pageViewcount;//浏览人数
	private String liveWord;//直播平台
	/**
	 * endTimeNum and beginTimeNum are longs defaulting to 0; nothing here checks that begin
	 * precedes end or ties them to the kpoint time strings.
	 */
	private long endTimeNum;
	private long beginTimeNum;
	
	/**
	 * The field is named isPlayback but its accessors are isPlayback() and setPlayback(), so
	 * JavaBeans-style mappers see a boolean property called playback, not isPlayback.
	 */
	private boolean isPlayback;
	private String liveUrl;//播放url
	
	private String courseRecord;//课程描述
	// 当前节点名字
	private String kpointName;
	// 开始时间
	private String kpointBeginTime;
	// 结束时间
	private String kpointEndTime;
	
	

	public String getLiveWord() {
		return liveWord;
	}

	public void setLiveWord(String liveWord) {
		this.liveWord = liveWord;
	}

	public long getEndTimeNum() {
		return endTimeNum;
	}

	public void setEndTimeNum(long endTimeNum) {
		this.endTimeNum = endTimeNum;
	}

	public long getBeginTimeNum() {
		return beginTimeNum;
	}

	public void setBeginTimeNum(long beginTimeNum) {
		this.beginTimeNum = beginTimeNum;
	}

	public boolean isPlayback() {
		return isPlayback;
	}

	public void setPlayback(boolean isPlayback) {
		this.isPlayback = isPlayback;
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}

	public String getCourseRecord() {
		return courseRecord;
	}

	public void setCourseRecord(String courseRecord) {
		this.courseRecord = courseRecord;
	}

	public String getKpointName() {
		return kpointName;
	}

	public void setKpointName(String kpointName) {
		this.kpointName = kpointName;
	}

	public String getKpointBeginTime() {
		return kpointBeginTime;
	}

	public void setKpointBeginTime(String kpointBeginTime) {
		this.kpointBeginTime = kpointBeginTime;
	}

	public String getKpointEndTime() {
		return kpointEndTime;
	}

	public void setKpointEndTime(String kpointEndTime) {
		this.kpointEndTime = kpointEndTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public String getMobileLogo() {
		return mobileLogo;
	}

	public void setMobileLogo(String mobileLogo) {
		this.mobileLogo = mobileLogo;
	}

	/**
	 * Both counts are ints defaulting to 0 when the data carries no value for them.
	 */
	public int getBuycount() {
		return buycount;
	}

	public void setBuycount(int buycount) {
		this.buycount = buycount;
	}

	public int getPageViewcount() {
		return pageViewcount;
	}

	public void setPageViewcount(int pageViewcount) {
		this.pageViewcount = pageViewcount;
	}
}
