package com.zenribex.wypt.login.vo;

import java.io.Serializable;

/**
 * 应答中的result部分: code为"1"时成功, 否则message为服务器的提示
 */
public class ResultVO implements Serializable {

	private String code;
	private String message;

}
