/*
 * Once the audio player is prepared, hides the loading indicator if there is one, seeks to the
 * start position and starts playback.
 */
package com.calnolix.apps.iemaker.base.playback;

import android.media.MediaPlayer;
import android.view.View;

final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {

	final Playback playback;
	
	private final int startPosition;
	
	MediaPreparedListener(Playback pb, int start) {
		playback = pb;
		startPosition = start;
	}
	
	@Override
	public final void onPrepared(MediaPlayer player) {
		if (playback.progressBar != null) {
            playback.progressBar.setVisibility(View.GONE);
        }
		// A start of zero or less plays from the beginning without a seek.
		if (startPosition > 0) {
			playback.mAudioPlayer.seekTo(startPosition);
		}
        playback.mAudioPlayer.start();
	}

}
