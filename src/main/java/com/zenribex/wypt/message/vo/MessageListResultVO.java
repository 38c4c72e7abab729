/*
 * Holds one page of messages. Both fields start filled, so an object built by its constructor
 * returns a non-null list and page.
 */
package com.zenribex.wypt.message.vo;

import com.zenribex.wypt.comm.vo.ResultPageVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表信息
 */
public class MessageListResultVO implements Serializable {

	private List<MessageVO> list = new ArrayList<MessageVO>();

	private ResultPageVO page = new ResultPageVO();

	public List<MessageVO> getList() {
		return list;
	}

	public ResultPageVO getPage() {
		return page;
	}
}
