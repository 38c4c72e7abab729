/*
 * On a switched-video error, resumes media with -1 for both arguments and returns false, leaving
 * the error unhandled.
 */
package com.calnolix.apps.iemaker.base.playback;

import android.media.MediaPlayer;

final class SwitchVideoErrorListener implements
		MediaPlayer.OnErrorListener {
	final Playback.SwitchToVideoRun run;

	SwitchVideoErrorListener(Playback.SwitchToVideoRun switchToVideoRun) {
		super();
		this.run = switchToVideoRun;
	}

	@Override
	public final boolean onError(MediaPlayer first_video, int what, int extra) {
		this.run.playback.resumeMedia(-1, -1);
		return false;
	}
}
