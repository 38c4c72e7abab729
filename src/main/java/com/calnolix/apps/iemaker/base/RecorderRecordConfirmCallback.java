/*
 * Confirm action that starts recording on the slide manager with the file path stored at
 * construction. It ignores the dialog it receives.
 */
package com.calnolix.apps.iemaker.base;

import android.content.DialogInterface;

final class RecorderRecordConfirmCallback implements BaseUtils.DialogConfirmCallback {
	final SlideManager slideManager;
	private final String filePath;

	RecorderRecordConfirmCallback(SlideManager slideManager, String filePath) {
		this.slideManager = slideManager;
		this.filePath = filePath;
	}

	public final void onConfirm(DialogInterface dlg) {
		this.slideManager.recorderRecord(this.filePath);
	}
}
