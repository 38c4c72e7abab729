package com.zenribex.wypt.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串处理
 */
public class StringUtils {

	/**
	 * 判断时间字符串(yyyy-MM-dd 开头)是否为今天
	 */
	public static boolean isToday(String time) {
		if (time == null || time.trim().length() < 10) {
			return false;
		}
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		return today.equals(time.trim().substring(0, 10));
	}
}
