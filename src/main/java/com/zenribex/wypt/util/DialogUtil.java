package com.zenribex.wypt.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待对话框
 */
public class DialogUtil {

	/**
	 * 显示进度对话框, 标题或内容为空时只显示另一个
	 */
	public static Dialog show(Context context, String title, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		if (title != null && title.length() > 0) {
			dialog.setTitle(title);
		}
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
}
