/*
 * If an attached video fails, starts the track player unless it is already playing, then returns
 * false to leave the error unhandled.
 */
package com.calnolix.apps.iemaker.base.playback;

import android.media.MediaPlayer;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final Playback.AttachVideoRun run;

	VideoErrorListener(Playback.AttachVideoRun attachVideoRun) {
		super();
		this.run = attachVideoRun;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		if (!this.run.playback.trackPlayer.isPlaying()) {
			this.run.playback.trackPlayer.start();
		}
		return false;
	}
}
