/*
 * Holds one notice record as plain String fields with getters and setters and no logic; it is
 * Serializable and any field may be null. The list adapter reads the school name, grade id, grade
 * name, heading, heading date and read flag to render a row, and it swaps nulls for empty strings.
 * The other fields hold ids, class, course, region and image values that are stored and returned
 * unchanged.
 */
package com.zenribex.wypt.notice.vo;

import java.io.Serializable;

/**
 * 类功能说明: 通知信息
 */
public class NoticeInfoVO implements Serializable{

	private String releaseId;
	private String receivingObject;

	private String classId;

	private String className;

	private String govNoticeId;

	private String govContent;

	private String noticeId;

	/**
	 * Shown as the row's message text.
	 */
	private String heading;

	private String schoolnoticeId;

	/**
	 * The adapter shows this whole unless it is longer than 10 chars and has a space, in which
	 * case it shows only the part before the first space.
	 */
	private String headingDate;
	/**
	 * A null or empty value makes the adapter leave the grade out of the row label.
	 */
	private String gradeId;

	/**
	 * Placed after the school name with a '年级' suffix, but only when gradeId is non-empty.
	 */
	private String gradeName;
	private String isvaild;
	private String delflag;


	private String provinceName;
	private String cityName;
	private String regionName;

	/**
	 * Compared as a string: '0' shows the adapter's new badge, and any other value, null included,
	 * hides it.
	 */
	private String readed;


	private String courseId;

	private String courseName;

	private String schoolName;//学校名称

	private String contentimg;

	private String contentimgthumb;

	private String parentUserId;

	public String getCourseId() {
		return courseId;
	}


	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}


	public String getGradeId() {
		return gradeId;
	}


	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public String getGradeName() {
		return gradeName;
	}


	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}


	public String getCourseName() {
		return courseName;
	}


	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}


	public String getSchoolName() {
		return schoolName;
	}


	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}


	public String getContentimg() {
		return contentimg;
	}


	public void setContentimg(String contentimg) {
		this.contentimg = contentimg;
	}


	public String getContentimgthumb() {
		return contentimgthumb;
	}


	public void setContentimgthumb(String contentimgthumb) {
		this.contentimgthumb = contentimgthumb;
	}


	public String getClassId() {
		return classId;
	}


	public void setClassId(String classId) {
		this.classId = classId;
	}



	public String getNoticeId() {
		return noticeId;
	}


	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}


	public String getSchoolnoticeId() {
		return schoolnoticeId;
	}


	public void setSchoolnoticeId(String schoolnoticeId) {
		this.schoolnoticeId = schoolnoticeId;
	}



	public String getClassName() {
		return className;
	}


	public void setClassName(String className) {
		this.className = className;
	}


	public String getGovContent() {
		return govContent;
	}


	public void setGovContent(String govContent) {
		this.govContent = govContent;
	}


	public String getGovNoticeId() {
		return govNoticeId;
	}


	public void setGovNoticeId(String govNoticeId) {
		this.govNoticeId = govNoticeId;
	}


	public String getReleaseId() {
		return releaseId;
	}


	public void setReleaseId(String releaseId) {
		this.releaseId = releaseId;
	}


	public String getReceivingObject() {
		return receivingObject;
	}


	public void setReceivingObject(String receivingObject) {
		this.receivingObject = receivingObject;
	}


	public String getHeading() {
		return heading;
	}


	public void setHeading(String heading) {
		this.heading = heading;
	}


	public String getHeadingDate() {
		return headingDate;
	}


	public void setHeadingDate(String headingDate) {
		this.headingDate = headingDate;
	}


	public String getIsvaild() {
		return isvaild;
	}


	public void setIsvaild(String isvaild) {
		this.isvaild = isvaild;
	}


	public String getDelflag() {
		return delflag;
	}


	public void setDelflag(String delflag) {
		this.delflag = delflag;
	}


	public String getParentUserId() {
		return parentUserId;
	}


	public void setParentUserId(String parentUserId) {
		this.parentUserId = parentUserId;
	}


	public String getReaded() {
		return readed;
	}


	public void setReaded(String readed) {
		this.readed = readed;
	}


	public String getProvinceName() {
		return provinceName;
	}


	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}


	public String getCityName() {
		return cityName;
	}


	public void setCityName(String cityName) {
		this.cityName = cityName;
	}


	public String getRegionName() {
		return regionName;
	}


	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
}
