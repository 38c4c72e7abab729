/*
 * A Serializable record of one class: ids, names, teacher contact, school, student count and the
 * list of its courses. Most fields only have getters. Setters exist just for classId,
 * classAliasName and userid, so other fields are filled only by code that writes fields directly.
 */
package com.zenribex.wypt.classInfo.vo;

import java.io.Serializable;

import java.util.List;

/**
 * 班级信息
 */
public class ClassInfoVO implements Serializable {

	private String classId;
	private String className;
	private String classAliasName;
	private String gradeId;
	private String gradeName;
	private String teachername;
	private String phone;
	private String headteacher;
	private String name;
	private String schoolName;
	/**
	 * The student count is kept as a String, not a number, so callers must parse it.
	 */
	private String studentsnumber;
	private String studentId;
	/**
	 * getCourseInfos returns this field itself, so changes to the returned list change this
	 * object; it is null if never filled.
	 */
	private List<CourseVO> courseInfos;
	private String userid;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public String getClassAliasName() {
		return classAliasName;
	}

	public void setClassAliasName(String classAliasName) {
		this.classAliasName = classAliasName;
	}

	public String getGradeId() {
		return gradeId;
	}

	public String getGradeName() {
		return gradeName;
	}

	public String getTeachername() {
		return teachername;
	}

	public String getPhone() {
		return phone;
	}

	public String getHeadteacher() {
		return headteacher;
	}

	public String getName() {
		return name;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getStudentsnumber() {
		return studentsnumber;
	}

	public String getStudentId() {
		return studentId;
	}

	public List<CourseVO> getCourseInfos() {
		return courseInfos;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
