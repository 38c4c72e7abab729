/*
 * Serializable bean for one grade-or-class entry: its id, its type code, its name and an alias,
 * all kept as Strings with plain accessors.
 */
package com.zenribex.wypt.classInfo.vo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing fields changes it.
 */
public class GetGradeDataVO implements Serializable{
	private String gradeId; 	//年班编号
	/**
	 * typeCd is a String, so compare it with equals on "1" or "2" rather than as a number.
	 */
	private String typeCd;		//类型  1 年级   2 班级
	private String gradeName;	//年班名称
	private String gradeAliasName;//年班别名
	public String getGradeId() {
		return gradeId;
	}
	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}
	public String getTypeCd() {
		return typeCd;
	}
	public void setTypeCd(String typeCd) {
		this.typeCd = typeCd;
	}
	public String getGradeName() {
		return gradeName;
	}
	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}
	public String getGradeAliasName() {
		return gradeAliasName;
	}
	public void setGradeAliasName(String gradeAliasName) {
		this.gradeAliasName = gradeAliasName;
	}
}
