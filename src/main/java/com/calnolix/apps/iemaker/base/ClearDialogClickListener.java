/*
 * Dialog button handler that starts recording on the slide manager and then clears its stored
 * pause-alert dialog reference.
 */
package com.calnolix.apps.iemaker.base;

import android.content.DialogInterface;

final class ClearDialogClickListener implements DialogInterface.OnClickListener {
	final SlideManager slideManager;

	ClearDialogClickListener(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.slideManager.startRecording();
		this.slideManager.mPauseAlertDialog = null;
	}
}
