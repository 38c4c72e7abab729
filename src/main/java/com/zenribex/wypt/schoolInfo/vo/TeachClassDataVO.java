/*
 * One course a teacher teaches in one class, with the class's grade and school names. All values
 * are strings.
 */
package com.zenribex.wypt.schoolInfo.vo;

import java.io.Serializable;

/**
 * 老师任教的科目和班级
 */
public class TeachClassDataVO implements Serializable {

	private String courseId;
	private String courseName;
	private String classId;
	private String className;
	private String gradeName;
	private String schoolName;

	public String getCourseId() {
		return courseId;
	}

	/**
	 * Only the course id and name have setters. The class, grade and school fields can only be
	 * read here.
	 */
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}

	public String getGradeName() {
		return gradeName;
	}

	public String getSchoolName() {
		return schoolName;
	}
}
