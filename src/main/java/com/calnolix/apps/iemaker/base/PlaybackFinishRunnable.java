/*
 * Posted task that, when run, finishes the playback activity held by its target.
 */
package com.calnolix.apps.iemaker.base;

final class PlaybackFinishRunnable implements Runnable {
	final PlaybackActivity.PlaybackFinishTarget host;

	PlaybackFinishRunnable(PlaybackActivity.PlaybackFinishTarget host) {
		this.host = host;
	}

	public final void run() {
		this.host.activity.finish();
	}
}
