/*
 * Serializable bean for one course row. It holds the course id and name, the teacher's name and
 * phone, teacherclassId and the class id, each behind a plain getter and setter.
 */
package com.zenribex.wypt.classInfo.vo;

import java.io.Serializable;

public class CourseVO implements Serializable{

	private static final long serialVersionUID = 8116862175617157990L;
	/**
	 * 科目ID
	 */
	private Integer courseId;
	/**
	 * 科目名字
	 */
	private String courseName;
	/**
	 * 老师姓名
	 */
	private String teacherName;
	/**
	 * 老师电话
	 */
	private String teacherPhone;
	/**
	 * 老师是否是班主任  
	 */
	private Integer teacherclassId;
	/**
	 * 班级id
	 */
	private Integer classId;
	
	/**
	 * 科目ID
	 */
	public Integer getCourseId() {
		return courseId;
	}
	/**
	 * 科目ID
	 */
	public void setCourseId(Integer courseId) {
		this.courseId = courseId;
	}
	/**
	 * 科目名字
	 */
	public String getCourseName() {
		return courseName;
	}
	/**
	 * 科目名字
	 */
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	/**
	 * 老师姓名
	 */
	public String getTeacherName() {
		return teacherName;
	}
	/**
	 * 老师姓名
	 */
	public void setTeachername(String teacherName) {
		this.teacherName = teacherName;
	}
	/**
	 * 老师电话
	 */
	public String getTeacherPhone() {
		return teacherPhone;
	}
	/**
	 * 老师电话
	 */
	public void setTeacherPhone(String teacherphone) {
		this.teacherPhone = teacherphone;
	}
	/**
	 * 老师是否是班主任 
	 */
	public Integer getTeacherclassId() {
		return teacherclassId;
	}
	/**
	 * 老师是否是班主任 
	 */
	public void setTeacherclassId(Integer teacherclassId) {
		this.teacherclassId = teacherclassId;
	}
	/**
	 * 班级id
	 */
	public Integer getClassId() {
		return classId;
	}
	/**
	 * 班级id
	 */
	public void setClassId(Integer classId) {
		this.classId = classId;
	}
	
}
