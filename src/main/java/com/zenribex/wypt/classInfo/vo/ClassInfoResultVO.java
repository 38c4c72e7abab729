/*
 * Serializable response holder that pairs a ResultVO status with a list of ClassInfoVO entries.
 * The list starts empty rather than null, but setList can replace it with any list, including
 * null.
 */
package com.zenribex.wypt.classInfo.vo;

import com.zenribex.wypt.login.vo.ResultVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassInfoResultVO implements Serializable{
	private static final long serialVersionUID = 1L;

	ResultVO result;
	
	List<ClassInfoVO> list = new ArrayList<ClassInfoVO>();

	public ResultVO getResult() {
		return result;
	}

	public void setResult(ResultVO result) {
		this.result = result;
	}

	public List<ClassInfoVO> getList() {
		return list;
	}

	public void setList(List<ClassInfoVO> list) {
		this.list = list;
	}
	
}
