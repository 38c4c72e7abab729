/*
 * Serializable holder pairing a ResultVO with an AccountDataVO, exposed through plain getters and
 * setters.
 */
package com.zenribex.wypt.user.vo;

import com.zenribex.wypt.login.vo.ResultVO;

import java.io.Serializable;

public class AccountResultVO  implements Serializable{
	ResultVO result;
	AccountDataVO data;
	public ResultVO getResult() {
		return result;
	}
	public void setResult(ResultVO result) {
		this.result = result;
	}
	public AccountDataVO getData() {
		return data;
	}
	public void setData(AccountDataVO data) {
		this.data = data;
	}
	
}
