/*
 * When the recording dialog is cancelled, clears the manager's dialog reference and shows the
 * pause alert if the recorder reports status 2.
 */
package com.calnolix.apps.iemaker.base;

import android.content.DialogInterface;

final class RecordingCancelListener implements DialogInterface.OnCancelListener {
	final SlideManager slideManager;

	RecordingCancelListener(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	public final void onCancel(DialogInterface dialog) {
		this.slideManager.dlg = null;
		if ((this.slideManager.mRecorder != null)
				&& (this.slideManager.mRecorder.getRecorderStatus() == 2))
			this.slideManager.showPauseAlert();
	}
}
