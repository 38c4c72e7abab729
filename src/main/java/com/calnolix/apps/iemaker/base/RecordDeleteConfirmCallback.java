/*
 * Delete choice of the recording-complete prompt. It stops the recording at the recorder's path
 * and resets the duration label to zero.
 */
package com.calnolix.apps.iemaker.base;

import android.content.DialogInterface;

import java.io.File;

final class RecordDeleteConfirmCallback implements BaseUtils.DialogConfirmCallback {
	final SlideMessageHandler handler;

	RecordDeleteConfirmCallback(SlideMessageHandler handler) {
		this.handler = handler;
	}

	public final void onConfirm(DialogInterface dlg) {
		String recordPath = this.handler.slideManager.mRecorder
				.getRecordPath();
		// A trailing separator is removed first, so "/x/rec/" reaches stopRecord as "/x/rec".
		if (recordPath.endsWith(File.separator)) {
			recordPath = recordPath.substring(0, recordPath.length() - 1);
		}
		SlideManager.stopRecord(this.handler.slideManager, recordPath);
		if (this.handler.slideManager.mDurationTxt != null)
			this.handler.slideManager.mDurationTxt.setText("00:00:00");
	}
}
