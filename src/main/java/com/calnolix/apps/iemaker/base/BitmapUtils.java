/*
 * Draws an activity's decor view into a new ARGB_8888 bitmap of the same size.
 */
package com.calnolix.apps.iemaker.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 截屏等图片工具。
 */
public class BitmapUtils {

	/** 把 activity 当前的窗口内容画成一张图，窗口还没有大小时为 null */
	public static Bitmap screenCapture(Activity activity) {
		View view = activity.getWindow().getDecorView();
		int w = view.getWidth();
		int h = view.getHeight();
		// Before the first layout, the decor view has zero width or height and createBitmap would
		// throw, so null is returned instead.
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		return bmp;
	}
}
