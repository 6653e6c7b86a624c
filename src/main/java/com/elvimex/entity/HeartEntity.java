/*
 * Serializable record for one heart post. It holds author fields, content and two counters, plus
 * four lists: images, teacher replies, user replies and liking teachers. The lists are stored and
 * returned by reference, so mutating a list obtained from a getter changes this object too. Unset
 * lists stay null rather than empty, so readers must null-check before iterating.
 */
package com.elvimex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 心事 / 吐槽
 */
public class HeartEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * id and heartId are separate ints; nothing here ties one to the other, and either reads as 0
	 * when not set.
	 */
	private int id;
	private int heartId;
	private int userId;
	private String userName;
	private String email;
	private String avatar;
	/**
	 * hideName is a String, so the anonymity check must compare text, for example
	 * "2".equals(hideName), not an int; a null value never matches.
	 */
	private String hideName; // "2" 为匿名
	private String content;
	private String classifyName;
	private String createTime;
	/**
	 * upNum and assessNum are plain counters kept as given; no code here keeps them equal to the
	 * sizes of heartUpUsers or heartReplys.
	 */
	private int upNum;
	private int assessNum;
	private List<HearImageEntity> heartImgs;
	/**
	 * Teacher replies are TeacherReplyEntity items here, while RidiculedetailedEntity holds its
	 * same-named list as TeacherGoodsList items.
	 */
	private List<TeacherReplyEntity> heartReplyTeachers;
	private List<UserReplyEntity> heartReplys;
	private List<TeacherListEntity> heartUpUsers; // 点赞的老师

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getHeartId() {
		return heartId;
	}

	public void setHeartId(int heartId) {
		this.heartId = heartId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getHideName() {
		return hideName;
	}

	public void setHideName(String hideName) {
		this.hideName = hideName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getClassifyName() {
		return classifyName;
	}

	public void setClassifyName(String classifyName) {
		this.classifyName = classifyName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getUpNum() {
		return upNum;
	}

	public void setUpNum(int upNum) {
		this.upNum = upNum;
	}

	public int getAssessNum() {
		return assessNum;
	}

	public void setAssessNum(int assessNum) {
		this.assessNum = assessNum;
	}

	public List<HearImageEntity> getHeartImgs() {
		return heartImgs;
	}

	public void setHeartImgs(List<HearImageEntity> heartImgs) {
		this.heartImgs = heartImgs;
	}

	public List<TeacherReplyEntity> getHeartReplyTeachers() {
		return heartReplyTeachers;
	}

	public void setHeartReplyTeachers(List<TeacherReplyEntity> heartReplyTeachers) {
		this.heartReplyTeachers = heartReplyTeachers;
	}

	public List<UserReplyEntity> getHeartReplys() {
		return heartReplys;
	}

	public void setHeartReplys(List<UserReplyEntity> heartReplys) {
		this.heartReplys = heartReplys;
	}

	public List<TeacherListEntity> getHeartUpUsers() {
		return heartUpUsers;
	}

	public void setHeartUpUsers(List<TeacherListEntity> heartUpUsers) {
		this.heartUpUsers = heartUpUsers;
	}

}
