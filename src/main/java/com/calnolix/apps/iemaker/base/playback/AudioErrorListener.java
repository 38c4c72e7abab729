/*
 * Error listener for audio inside a course. It logs the codes, hides the loading spinner, stops
 * the audio and resumes the recorded track with -1 and -1.
 */
package com.calnolix.apps.iemaker.base.playback;

import android.media.MediaPlayer;
import android.view.View;

import com.calnolix.apps.iemaker.base.BaseUtils;

/**
 * 课件里的音频出错：停掉它，回到录音轨。
 */
final class AudioErrorListener implements MediaPlayer.OnErrorListener {
	final Playback playback;

	AudioErrorListener(Playback playback) {
		this.playback = playback;
	}

	@Override
	public final boolean onError(MediaPlayer player, int what, int extra) {
		BaseUtils.outLog("Playback", "audio error what=" + what + " extra=" + extra);
		if (playback.progressBar != null) {
			playback.progressBar.setVisibility(View.GONE);
		}
		playback.stopAudio();
		playback.resumeMedia(-1, -1);
		// Returning true marks the error as handled, so MediaPlayer does not also call the
		// completion listener for this failure.
		return true;
	}
}
