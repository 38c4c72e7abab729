/*
 * Posted task that, when run, hides the playback activity's bars through its target.
 */
package com.calnolix.apps.iemaker.base;

final class PlaybackRefreshRunnable implements Runnable {
	final PlaybackActivity.PlaybackRefreshTarget host;

	PlaybackRefreshRunnable(PlaybackActivity.PlaybackRefreshTarget host) {
		this.host = host;
	}

	public final void run() {
		this.host.activity.hideBars();
	}
}
