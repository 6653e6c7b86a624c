/*
 * Reuses every ConsultTeacher field unchanged under its own type name.
 */
package com.elvimex.entity;

/**
 * 专家咨询详情中的咨询师, 同 ConsultTeacher
 */
public class ConsultTeacherEntity extends ConsultTeacher {

	private static final long serialVersionUID = 1L;

}
