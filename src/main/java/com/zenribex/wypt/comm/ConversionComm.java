package com.zenribex.wypt.comm;

/**
 * 类型转换处理
 */
public class ConversionComm {

	/**
	 * 性别转换
	 * 
	 * @param str
	 * @return 1 男 0 女
	 */
	public static String sexChange(String str) {
		String ret = "";
		if (str == null) {
			str = "";
		}
		if (str.equals("1")) {
			ret = "男";
		} else if (str.equals("0")) {
			ret = "女";
		} else {
			ret = str;
		}
		return ret;
	}

}
