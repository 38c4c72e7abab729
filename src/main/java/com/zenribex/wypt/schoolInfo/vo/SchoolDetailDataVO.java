/*
 * Read-only school profile: the description, owner, address, postal code, phone, website and
 * email, all kept as strings. It has no setters, so the values can only arrive through
 * deserialization or reflection.
 */
package com.zenribex.wypt.schoolInfo.vo;

import java.io.Serializable;

/**
 * 学校简介
 */
public class SchoolDetailDataVO implements Serializable {

	private String schoolAbout;
	private String schoolOwner;
	private String schoolAddress;
	private String zipcode;
	private String schoolTel;
	private String schoolUrl;
	private String schoolEmail;

	public String getSchoolAbout() {
		return schoolAbout;
	}

	public String getSchoolOwner() {
		return schoolOwner;
	}

	public String getSchoolAddress() {
		return schoolAddress;
	}

	public String getZipcode() {
		return zipcode;
	}

	public String getSchoolTel() {
		return schoolTel;
	}

	public String getSchoolUrl() {
		return schoolUrl;
	}

	public String getSchoolEmail() {
		return schoolEmail;
	}
}
