/*
 * Serializable response holder that pairs a ResultVO status with a list of GetGradeDataVO entries.
 * The list starts empty, and setList may replace it with null.
 */
package com.zenribex.wypt.classInfo.vo;

import com.zenribex.wypt.login.vo.ResultVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so the derived one changes whenever the fields change.
 */
public class GetGradeResultVO implements Serializable{
	ResultVO result;
	
	List<GetGradeDataVO> list = new ArrayList<GetGradeDataVO>();

	public ResultVO getResult() {
		return result;
	}

	public void setResult(ResultVO result) {
		this.result = result;
	}

	public List<GetGradeDataVO> getList() {
		return list;
	}

	public void setList(List<GetGradeDataVO> list) {
		this.list = list;
	}
	
}
