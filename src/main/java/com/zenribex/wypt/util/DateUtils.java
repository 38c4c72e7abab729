package com.zenribex.wypt.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期处理
 */
public class DateUtils {

	/**
	 * 以当前时间生成流水号(yyyyMMddHHmmssSSS), 用作文件名
	 */
	public static String getDateSerial() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
	}
}
