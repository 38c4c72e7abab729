/*
 * When an attached video is prepared, starts the track player if it is not already playing. The
 * prepared video player itself is not started here.
 */
package com.calnolix.apps.iemaker.base.playback;

import android.media.MediaPlayer;

final class VideoPreparedListener implements
		MediaPlayer.OnPreparedListener {
	final Playback.AttachVideoRun run;

	VideoPreparedListener(Playback.AttachVideoRun attachVideoRun) {
		super();
		this.run = attachVideoRun;
	}

	@Override
	public final void onPrepared(MediaPlayer first_video) {
		if(!this.run.playback.trackPlayer.isPlaying()){
			this.run.playback.trackPlayer.start();
		}
	}
}
