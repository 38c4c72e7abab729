/*
 * Adds to the shared send payload a list of class id entries; the list starts empty and setList
 * can replace it.
 */
package com.zenribex.wypt.notice.vo;

import com.zenribex.wypt.comm.vo.SendDataVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类功能说明: 发送通知传输对象
 */
public class SendNoticeVO extends SendDataVO implements Serializable {

	private List<ClassIdListVO> list = new ArrayList<ClassIdListVO>();
	public List<ClassIdListVO> getList() {
		return list;
	}

	public void setList(List<ClassIdListVO> list) {
		this.list = list;
	}

}
