package com.zenribex.wypt.util;

public class TransformationComm {
	/**
	 * 转换图片本地存放位置
	 * 
	 * @param path
	 *            URL或本地路径
	 * @param s
	 *            URL的下载扩散名称
	 */
	public static String getSdcardimagePath(String path, String s) {
		String str;
		if (path == null) {
			return "";
		}
		if (path.toUpperCase().indexOf("HTTP") != -1
				|| path.toUpperCase().indexOf("HTTPS") != -1) {
			str = path + s;
		} else {
			// Without "wxyinfo", indexOf returns -1 and substring throws
			// StringIndexOutOfBoundsException.
			String st = path.substring(path.indexOf("wxyinfo"), path.length());

			str = "file:///sdcard/" + st;
		}
		return str;
	}

}
