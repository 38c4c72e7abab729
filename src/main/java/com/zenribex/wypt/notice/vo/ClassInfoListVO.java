/*
 * Wraps a list of class records for serialization; the list starts empty, and setList may replace
 * it, even with null.
 */
package com.zenribex.wypt.notice.vo;

import com.zenribex.wypt.classInfo.vo.ClassInfoVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类功能说明: 班级列表数据传输对象
 */
public class ClassInfoListVO implements Serializable{

	private List<ClassInfoVO> list = new ArrayList<ClassInfoVO>();

	public List<ClassInfoVO> getList() {
		return list;
	}

	public void setList(List<ClassInfoVO> list) {
		this.list = list;
	}
 

}
