/*
 * Completion listener for the recorded tracks: it moves on to the next track, or ends playback
 * after the last one.
 */
package com.calnolix.apps.iemaker.base.playback;

import android.media.MediaPlayer;

/**
 * 一轨放完：播下一轨，已是最后一轨时结束播放。
 */
final class TrackCompletionListener implements MediaPlayer.OnCompletionListener {
	final Playback playback;

	TrackCompletionListener(Playback playback) {
		this.playback = playback;
	}

	@Override
	public final void onCompletion(MediaPlayer player) {
		// Events from a player that was replaced, or that arrive after stop, are ignored.
		if (playback.stopped || player != playback.trackPlayer) {
			return;
		}
		// With three tracks, index 0 or 1 starts the next track from its beginning, and index 2
		// finishes playback.
		if (playback.currentTrackIndex < playback.trackItems.size() - 1) {
			Playback.playTrackFromStart(playback, playback.currentTrackIndex + 1);
		} else {
			Playback.finishPlayback(playback);
		}
	}
}
