/*
 * Adds no fields, so every field and accessor comes from TeacherReplyEntity.
 */
package com.elvimex.entity;

/**
 * 用户的回复：与老师的回复字段相同
 */
public class UserReplyEntity extends TeacherReplyEntity {

	private static final long serialVersionUID = 1L;
}
