/*
 * Read-only account info shown on the account screen: account, name, sex, birthday and phone, all
 * kept as strings.
 */
package com.zenribex.wypt.user.vo;

import java.io.Serializable;

/**
 * 个人信息
 */
public class AccountDataVO implements Serializable {

	private String account;
	private String name;
	private String sex;
	private String birthday;
	private String phone;

	public String getAccount() {
		return account;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getPhone() {
		return phone;
	}
}
