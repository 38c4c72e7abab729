/*
 * Serializable record of one school's id, full name, directly field, owner, address and telephone,
 * all stored as strings with plain accessors. SchoolInfoAdapter displays every field except the id
 * and shows null values as empty text.
 */
package com.zenribex.wypt.schoolInfo.vo;

import java.io.Serializable;

public class SchoolInfoVO implements Serializable {
    /**
     * SchoolInfoAdapter does not display this field, but it passes the whole object to its click
     * callback, so the id travels with it.
     */
    private String schoolId;
    private String schoolDirectly;
    private String schoolFullName;
    private String schoolOwner;
    private String schoolAddress;
    private String schoolTel;

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolDirectly() {
        return schoolDirectly;
    }

    public void setSchoolDirectly(String schoolDirectly) {
        this.schoolDirectly = schoolDirectly;
    }

    public String getSchoolFullName() {
        return schoolFullName;
    }

    public void setSchoolFullName(String schoolFullName) {
        this.schoolFullName = schoolFullName;
    }

    public String getSchoolOwner() {
        return schoolOwner;
    }

    public void setSchoolOwner(String schoolOwner) {
        this.schoolOwner = schoolOwner;
    }

    public String getSchoolAddress() {
        return schoolAddress;
    }

    public void setSchoolAddress(String schoolAddress) {
        this.schoolAddress = schoolAddress;
    }

    public String getSchoolTel() {
        return schoolTel;
    }

    public void setSchoolTel(String schoolTel) {
        this.schoolTel = schoolTel;
    }

}
