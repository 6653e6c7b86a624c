package com.elvimex.entity;

import java.io.Serializable;

/**
 * 申请咨询师时服务器返回的用户
 */
public class Consultant implements Serializable {

	private static final long serialVersionUID = 1L;

}
