/*
 * Serializable wrapper holding only a list of StudentInfoVO, initialised empty. Unlike the sibling
 * result holders, it carries no ResultVO status.
 */
package com.zenribex.wypt.classInfo.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudentResultInfoVO implements Serializable{

	List<StudentInfoVO> list = new ArrayList<StudentInfoVO>();

	public List<StudentInfoVO> getList() {
		return list;
	}

	public void setList(List<StudentInfoVO> list) {
		this.list = list;
	}
}
