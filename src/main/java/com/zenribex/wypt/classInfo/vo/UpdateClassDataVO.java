/*
 * A write-only Serializable payload with six String fields and a setter each but no getters.
 * Values leave this object only through serialization of its fields.
 */
package com.zenribex.wypt.classInfo.vo;

import java.io.Serializable;

/**
 * 班级升级提交的数据
 */
public class UpdateClassDataVO implements Serializable {

	/**
	 * userid and classId identify the existing class; the other four fields carry its new grade
	 * and names.
	 */
	private String userid;
	private String classId;
	private String gradeId;		//新年级id
	private String gradeName;	//新年级名称
	private String className;	//新班级名
	private String classAliasName;	//新班级别名

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setClassAliasName(String classAliasName) {
		this.classAliasName = classAliasName;
	}
}
