/*
 * Button handler for the pause alert that only clears the slide manager's stored dialog reference
 * and changes nothing else.
 */
package com.calnolix.apps.iemaker.base;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {
	final SlideManager slideManager;

	DismissDialogClickListener(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.slideManager.mPauseAlertDialog = null;
	}
}
