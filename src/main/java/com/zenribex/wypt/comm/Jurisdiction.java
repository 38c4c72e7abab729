package com.zenribex.wypt.comm;

public class Jurisdiction {
	/***
	 * 判断是否为老师
	 * @param str 用户类型
	 */
	public static boolean isTeacher(String str){
		return Constant.USERTYPE_TEACHER.equals(str);
	}
}
