package com.calnolix.apps.iemaker.base;

import android.media.MediaPlayer;
import android.widget.MediaController;

/**
 * When the attached video ends it is taken off the page, and a recording notes the stop.
 */
final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final SlideManager.AttachVideoRun run;
	final MediaController controller;

	VideoCompletionListener(SlideManager.AttachVideoRun run, MediaController controller) {
		this.run = run;
		this.controller = controller;
	}

	/** Hides the controller, removes the video view and tells the recorder and the share manager. */
	static void stopVideo(SlideManager.AttachVideoRun run, MediaController controller) {
		SlideManager m = run.manager;
		controller.hide();
		if (m.mVideoView != null) {
			m.mVideoView.stopPlayback();
			run.container.removeView(m.mVideoView);
			m.mVideoView = null;
		}
		if (m.mRecorder != null && m.mRecorder.getRecorderStatus() == 1) {
			m.mRecorder.videoStop();
		}
		if (m.mShareManager != null) {
			m.mShareManager.sendVideoStop();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopVideo(run, controller);
	}
}
