/*
 * Serializable holder pairing a list of ConsultTeacherEntity with a list of ConsultOrdere records;
 * it only stores and returns the list references, so callers share any list passed to a setter.
 */
package com.elvimex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 专家咨询详情的实体类
 */
public class ConsultDetailsEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<ConsultTeacherEntity> consultTeacher;
	private List<ConsultOrdere> consultOrder;

	public List<ConsultTeacherEntity> getConsultTeacher() {
		return consultTeacher;
	}

	public void setConsultTeacher(List<ConsultTeacherEntity> consultTeacher) {
		this.consultTeacher = consultTeacher;
	}

	public List<ConsultOrdere> getConsultOrder() {
		return consultOrder;
	}

	public void setConsultOrder(List<ConsultOrdere> consultOrder) {
		this.consultOrder = consultOrder;
	}

}
