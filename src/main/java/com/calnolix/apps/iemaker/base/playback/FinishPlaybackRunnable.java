/*
 * Runnable wrapper that calls Playback.finishPlayback, so finishing can be posted to a handler.
 */
package com.calnolix.apps.iemaker.base.playback;

/**
 * 最后一轨放到头时结束播放。
 */
final class FinishPlaybackRunnable implements Runnable {
	final Playback playback;

	FinishPlaybackRunnable(Playback playback) {
		this.playback = playback;
	}

	@Override
	public final void run() {
		Playback.finishPlayback(playback);
	}
}
