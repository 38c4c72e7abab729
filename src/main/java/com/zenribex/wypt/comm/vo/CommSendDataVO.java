/*
 * A write-only request payload for the data part, with sixteen optional String fields and one
 * setter each. Each request sets just the fields it needs. Gson by default omits null fields, so
 * in login(), which sets only phone and password, the JSON carries just those two.
 */
package com.zenribex.wypt.comm.vo;

import java.io.Serializable;

/**
 * 请求中data部分的通用传输对象
 */
public class CommSendDataVO implements Serializable {

	/**
	 * Shared across request types; which fields matter depends on the request built by the caller.
	 */
	private String userid;
	private String type;
	private String homework;
	private String classId;
	private String noticeId;
	private String govNoticeId;
	private String schoolnoticeId;
	private String studentId;
	/**
	 * login() puts the stored user code into phone and the decrypted password into password.
	 */
	private String phone;
	private String password;
	private String govContent;
	private String contentimg;
	private String courseId;
	private String courseName;
	private String schoolId;
	private String id;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setHomework(String homework) {
		this.homework = homework;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public void setGovNoticeId(String govNoticeId) {
		this.govNoticeId = govNoticeId;
	}

	public void setSchoolnoticeId(String schoolnoticeId) {
		this.schoolnoticeId = schoolnoticeId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setGovContent(String govContent) {
		this.govContent = govContent;
	}

	public void setContentimg(String contentimg) {
		this.contentimg = contentimg;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public void setId(String id) {
		this.id = id;
	}
}
