/*
 * Dialog confirm callback: confirming calls cleanupAndFinish on the slide playback. The dialog
 * argument is ignored.
 */
package com.calnolix.apps.iemaker.base.playback;

import android.content.DialogInterface;

import com.calnolix.apps.iemaker.base.BaseUtils;

final class SlideDialogConfirmCallback implements
		BaseUtils.DialogConfirmCallback {
	final SlideInPlayback playback;

	SlideDialogConfirmCallback(SlideInPlayback slideInPlayback) {
		super();
		this.playback = slideInPlayback;
	}

	@Override
	public void onConfirm(DialogInterface dialog) {
		this.playback.cleanupAndFinish();
	}

}
