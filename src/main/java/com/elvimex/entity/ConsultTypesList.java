/*
 * Describes one consult method with its own id and name plus a typeId and typeName, so each entry
 * carries both its own label and that of its type.
 */
package com.elvimex.entity;

import java.io.Serializable;

/**
 * 咨询方式
 */
public class ConsultTypesList implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private int typeId;
	private String typeName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
