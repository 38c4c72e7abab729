/*
 * When the pause alert is cancelled, clears the slide manager's reference to it so that reference
 * no longer points at a closed dialog.
 */
package com.calnolix.apps.iemaker.base;

import android.content.DialogInterface;

final class DismissDialogCancelListener implements
		DialogInterface.OnCancelListener {

	final SlideManager slideManager;

	DismissDialogCancelListener(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	public final void onCancel(DialogInterface dialog) {
		this.slideManager.mPauseAlertDialog = null;
	}
}
