/*
 * Holds app-wide constants: the user-type codes that Jurisdiction.isTeacher compares as strings, a
 * temp camera image path, a polling interval and two int codes.
 */
package com.zenribex.wypt.comm;

import android.os.Environment;

public class Constant {
	public static final String USERTYPE_PARENT = "1";
	public static final String USERTYPE_TEACHER = "2";

	/**
	 * Computed once, when the class loads, from the external storage root.
	 */
	public static final String TEMPCARMEARPATH = Environment.getExternalStorageDirectory().toString()+"/wxtemp.jpg";
	
	public static final String SYSPWDKEY = "CHANGE_ME_KEY_16";
	public static final long GET_INDEX_UNREADED_INTERVAL = 10000;	//获取未读数量时间间隔

	public static final int START1 = 100;
	public static final int START2 = 101;
}
