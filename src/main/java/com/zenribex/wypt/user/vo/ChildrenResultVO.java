/*
 * Serializable holder pairing a ResultVO with a list of ChildrenVO, exposed through plain getters
 * and setters.
 */
package com.zenribex.wypt.user.vo;

import com.zenribex.wypt.login.vo.ResultVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChildrenResultVO implements Serializable {

	private static final long serialVersionUID = 1428114664412756069L;
	ResultVO result;
	/**
	 * Starts as an empty list, so getList stays non-null until setList is given null.
	 */
	List<ChildrenVO> list = new ArrayList<ChildrenVO>();
	public ResultVO getResult() {
		return result;
	}
	public void setResult(ResultVO result) {
		this.result = result;
	}
	public List<ChildrenVO> getList() {
		return list;
	}
	public void setList(List<ChildrenVO> list) {
		this.list = list;
	}
	
}
