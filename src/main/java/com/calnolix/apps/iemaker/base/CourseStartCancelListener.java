package com.calnolix.apps.iemaker.base;

import android.content.DialogInterface;

/**
 * Cancelling the start dialog leaves nothing to edit, so the editor closes.
 */
final class CourseStartCancelListener implements DialogInterface.OnCancelListener {
	final SlideManager slideManager;

	CourseStartCancelListener(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		slideManager.mContext.finish();
	}
}
