package com.calnolix.apps.iemaker.base.playback;

/**
 * Posted task that moves playback on to the track after the current index.
 */
final class NextTrackRunnable implements Runnable {
	final PlaybackRun holder;

	NextTrackRunnable(PlaybackRun playbackRun) {
		super();
		this.holder = playbackRun;
	}

	@Override
	public final void run() {
		this.holder.playback
				.playFromTrack(this.holder.playback.currentTrackIndex + 1);
	}
}
