package com.calnolix.apps.iemaker.base;

import android.view.View;

/**
 * Pauses the recording; coming back to the editor then asks before resuming.
 */
final class PauseClickListener implements View.OnClickListener {
	final SlideManager slideManager;

	PauseClickListener(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	@Override
	public final void onClick(View v) {
		if (slideManager.pauseRecording()) {
			SlideManager.setPendingRecordResume(slideManager);
		}
	}
}
