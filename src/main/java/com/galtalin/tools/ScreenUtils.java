/*
 * Reads the platform's status_bar_height dimension by name from the android package, converted to
 * whole pixels by getDimensionPixelSize.
 */
package com.galtalin.tools;

import android.content.Context;

/**
 * 屏幕相关的尺寸。
 */
public class ScreenUtils {

	/** 状态栏高度（像素），系统没有该尺寸时为 0 */
	public static int getStatusHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
