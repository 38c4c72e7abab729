/*
 * Once the switched-to video is prepared, starts the playback's video timer. The prepared player
 * itself is not started here.
 */
package com.calnolix.apps.iemaker.base.playback;

import android.media.MediaPlayer;

final class SwitchVideoPreparedListener implements
		MediaPlayer.OnPreparedListener {
	final Playback.SwitchToVideoRun run;

	SwitchVideoPreparedListener(Playback.SwitchToVideoRun switchToVideoRun) {
		super();
		this.run = switchToVideoRun;
	}

	@Override
	public final void onPrepared(MediaPlayer firstVideo) {
		Playback.startVideoTimer(this.run.playback);
	}
}
