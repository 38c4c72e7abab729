/*
 * When an attached video finishes, hides its media controller and stops the video through the
 * playback.
 */
package com.calnolix.apps.iemaker.base.playback;

import android.media.MediaPlayer;
import android.widget.MediaController;

final class VideoCompletionListener implements
		MediaPlayer.OnCompletionListener {
	private final MediaController controller;
	final Playback.AttachVideoRun run;

	VideoCompletionListener(Playback.AttachVideoRun attachVideoRun,
			MediaController controller) {
		super();
		this.run = attachVideoRun;
		this.controller = controller;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		this.controller.hide();
		this.run.playback.stopVideo();
	}
}
