/*
 * Wraps one SharedPreferences file named new_config, opened with MODE_MULTI_PROCESS, for storing
 * and reading string and boolean values. The constructor caches a single editor that every write
 * reuses, and each write commits synchronously before returning. Reads fall back to a default when
 * the key is absent or reading fails.
 */
package com.zenribex.wypt.util;

import android.content.Context;
import android.content.SharedPreferences;

// 应用数据存储工具类
public class NewSharedPreferencesUtil {

	public String PREFS_NAME = "systemParam";
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public NewSharedPreferencesUtil(Context context) {
		sp = context.getSharedPreferences("new_config",
				Context.MODE_MULTI_PROCESS);
		editor = sp.edit();
	}

	// 存储属性
	public void addAttribute(String key, String value) {
		try {
			// 存储数据
			editor.putString(key, value);
			editor.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 存储图片虽否全部上传完毕
	public void addImageRun(String ckeckOfTask) {
		try {
			// 存储数据
			editor.putString("isImageRun", ckeckOfTask);
			editor.commit();

		} catch (Exception e) {
		}
	}

	// 存储属性
	public void addAttribute(String key, boolean value) throws Exception {
		try {
			// 存储数据
			editor.putBoolean(key, value);
			editor.commit();

		} catch (Exception e) {
			// Any failure comes back as a bare Exception with no message or cause, whereas the
			// String overload only prints the trace.
			throw new Exception();
		}
	}

	// 取出属性
	public String getAttribute(String key) {
		String value = "";
		try {
			// Gives an empty string, not null, for a missing key. A non-string value under the key
			// makes getString throw, and that exception is swallowed into the same empty result.
			value = sp.getString(key, "");

		} catch (Exception e) {
		}
		return value;
	}

	// 取出属性
	public String getAttribute(String key, String defValue) {
		try {
			defValue = sp.getString(key, defValue);

		} catch (Exception e) {
		}
		return defValue;
	}

	// 取出属性
	public boolean getAttributeBoolean(String key) {
		boolean value = false;
		try {
			value = sp.getBoolean(key, false);

		} catch (Exception e) {
		}
		return value;
	}

}
