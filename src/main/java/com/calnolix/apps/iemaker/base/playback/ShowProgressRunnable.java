/*
 * Runnable that shows playback's loading spinner when one exists.
 */
package com.calnolix.apps.iemaker.base.playback;

import android.view.View;

/**
 * 显示加载进度圈。
 */
final class ShowProgressRunnable implements Runnable {
	final Playback playback;

	ShowProgressRunnable(Playback playback) {
		this.playback = playback;
	}

	@Override
	public final void run() {
		if (playback.progressBar != null) {
			playback.progressBar.setVisibility(View.VISIBLE);
		}
	}
}
