/*
 * Pairs paging data with one page of notice records; both fields start non-null, as a fresh
 * ResultPageVO and an empty list, until their setters replace them.
 */
package com.zenribex.wypt.notice.vo;

import com.zenribex.wypt.comm.vo.ResultPageVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类功能说明: 通知列表信息
 */
public class NoticeResultVO implements Serializable {

	private ResultPageVO page = new ResultPageVO();

	private List<NoticeInfoVO> list = new ArrayList<NoticeInfoVO>();

	public ResultPageVO getPage() {
		return page;
	}

	public void setPage(ResultPageVO page) {
		this.page = page;
	}

	public List<NoticeInfoVO> getList() {
		return list;
	}

	public void setList(List<NoticeInfoVO> list) {
		this.list = list;
	}

}
