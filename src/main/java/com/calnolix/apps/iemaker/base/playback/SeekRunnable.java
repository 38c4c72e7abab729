/*
 * When run, calls Playback.executeRecord on the owning TrackSyncTask's playback, using the
 * position captured at construction.
 */
package com.calnolix.apps.iemaker.base.playback;

final class SeekRunnable implements Runnable {
	private final int position;
	final Playback.TrackSyncTask owner;

	SeekRunnable(Playback.TrackSyncTask trackSyncTask, int p) {
		super();
		this.owner = trackSyncTask;
		this.position = p;
	}

	@Override
	public final void run() {
		Playback.executeRecord(this.owner.playback, this.position);
	}
}
