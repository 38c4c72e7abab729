/*
 * A parent's child; only the student name is kept.
 */
package com.zenribex.wypt.user.vo;

import java.io.Serializable;

/**
 * 家长的孩子
 */
public class ChildrenVO implements Serializable {

	private String studentName;

	public String getStudentName() {
		return studentName;
	}
}
