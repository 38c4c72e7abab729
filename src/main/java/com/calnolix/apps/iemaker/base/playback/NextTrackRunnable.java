/*
 * Advances playback by restarting from the start of the track after the current one.
 */
package com.calnolix.apps.iemaker.base.playback;

final class NextTrackRunnable implements Runnable {
	final Playback playback;

	NextTrackRunnable(Playback playback) {
		super();
		this.playback = playback;
	}

	@Override
	public final void run() {
		Playback.playTrackFromStart(this.playback,
				this.playback.currentTrackIndex + 1);
	}
}
