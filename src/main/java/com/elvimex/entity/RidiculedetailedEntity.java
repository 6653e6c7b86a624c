/*
 * Non-serializable detail view of one heart post: author id, name and avatar, content, category,
 * time, the upNum and assessNum counters, and lists of teacher replies, user replies and liking
 * teachers. HeartDetailedEntity holds one instance as its payload. Compared with HeartEntity it
 * has no id, email, hideName or image list, and its teacher replies are TeacherGoodsList items.
 */
package com.elvimex.entity;

import java.util.List;

/**
 * 心事详情
 */
public class RidiculedetailedEntity {

	private int userId;
	private String userName;
	private String avatar;
	private String content;
	private String classifyName;
	private String createTime;
	/**
	 * The counters are independent ints; nothing recomputes them from the list sizes, so they may
	 * disagree with those sizes.
	 */
	private int upNum;
	private int assessNum;
	/**
	 * Each list is null until set and kept by reference, so readers must null-check before
	 * iterating.
	 */
	private List<TeacherGoodsList> heartReplyTeachers;
	private List<UserReplyEntity> heartReplys;
	private List<TeacherListEntity> heartUpUsers; // 点赞的老师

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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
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

	public List<TeacherGoodsList> getHeartReplyTeachers() {
		return heartReplyTeachers;
	}

	public void setHeartReplyTeachers(List<TeacherGoodsList> heartReplyTeachers) {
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
