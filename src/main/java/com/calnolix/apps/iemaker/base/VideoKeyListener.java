/*
 * Routes keys on the attached video view; Back reuses VideoCompletionListener.stopVideo, so it
 * tears the video down the same way the end of playback does.
 */
package com.calnolix.apps.iemaker.base;

import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;

/**
 * Back on the attached video stops it; other keys show the media controller.
 */
final class VideoKeyListener implements View.OnKeyListener {
	final SlideManager.AttachVideoRun run;
	final MediaController controller;

	VideoKeyListener(SlideManager.AttachVideoRun run, MediaController controller) {
		this.run = run;
		this.controller = controller;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Back is consumed on both down and up, but only the up stops the video, so one press
		// stops it once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				VideoCompletionListener.stopVideo(run, controller);
			}
			return true;
		}
		controller.show();
		return false;
	}
}
