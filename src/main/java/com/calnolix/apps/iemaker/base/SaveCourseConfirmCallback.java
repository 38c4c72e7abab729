/*
 * Confirm choice of the recording-complete prompt. It opens the manager's save-course dialog,
 * passing true.
 */
package com.calnolix.apps.iemaker.base;

import android.content.DialogInterface;

final class SaveCourseConfirmCallback implements BaseUtils.DialogConfirmCallback {
	final SlideMessageHandler handler;

	SaveCourseConfirmCallback(SlideMessageHandler handler) {
		this.handler = handler;
	}

	public final void onConfirm(DialogInterface dlg) {
		this.handler.slideManager.showSaveCourseDialog(true);
	}
}
