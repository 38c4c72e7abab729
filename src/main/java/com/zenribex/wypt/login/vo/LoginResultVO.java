/*
 * A read-only login response mapped from JSON. getData() is null when the response has no data
 * object, so check it before reading type, userid or name.
 */
package com.zenribex.wypt.login.vo;

import java.io.Serializable;

/**
 * 登录应答
 */
public class LoginResultVO implements Serializable {

	private LoginDataVO data;

	public LoginDataVO getData() {
		return data;
	}

	public static class LoginDataVO implements Serializable {
		private String type;
		private String userid;
		private String name;

		public String getType() {
			return type;
		}

		public String getUserid() {
			return userid;
		}

		public String getName() {
			return name;
		}
	}
}
