/*
 * Carries a single class id to send a notice to; it has only a setter.
 */
package com.zenribex.wypt.notice.vo;

import java.io.Serializable;

/**
 * 类功能说明: 发送通知的班级
 */
public class ClassIdListVO implements Serializable {

	private String classId;

	public void setClassId(String classId) {
		this.classId = classId;
	}
}
