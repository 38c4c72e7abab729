/*
 * A read-only Serializable record of a student and the parent's contact. Every field is a String
 * with a getter, and none has a setter.
 */
package com.zenribex.wypt.classInfo.vo;

import java.io.Serializable;

/**
 * 学生信息(delflag为"1"时已读)
 */
public class StudentInfoVO implements Serializable {

	private String userid;
	private String name;
	/**
	 * Compare with "1".equals(getDelflag()) so a null flag reads as false.
	 */
	private String delflag;
	private String createdate;
	private String parentname;
	private String parentphone;
	private String className;
	private String studentId;

	public String getUserid() {
		return userid;
	}

	public String getName() {
		return name;
	}

	public String getDelflag() {
		return delflag;
	}

	public String getCreatedate() {
		return createdate;
	}

	public String getParentname() {
		return parentname;
	}

	public String getParentphone() {
		return parentphone;
	}

	public String getClassName() {
		return className;
	}

	public String getStudentId() {
		return studentId;
	}
}
