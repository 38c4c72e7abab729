/*
 * Completion listener used for online playback of course audio: it frees the finished player and
 * clears playback's reference to it.
 */
package com.calnolix.apps.iemaker.base.playback;

import android.media.MediaPlayer;

/**
 * 在线播放时课件里的音频放完：释放播放器，下次播放重新建。
 */
final class AudioPlayCompletionListener implements MediaPlayer.OnCompletionListener {
	final Playback playback;

	AudioPlayCompletionListener(Playback playback) {
		this.playback = playback;
	}

	@Override
	public final void onCompletion(MediaPlayer player) {
		player.release();
		// With the reference cleared, the next playback has to create a new player instead of
		// reusing the released one.
		Playback.clearAudioPlayer(playback);
	}
}
