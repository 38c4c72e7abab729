/*
 * Runnable that writes one playback time, in milliseconds, into playback's time text so it can be
 * posted to the UI thread.
 */
package com.calnolix.apps.iemaker.base.playback;

import com.calnolix.apps.iemaker.base.BaseUtils;

/**
 * 在界面线程上把当前播放时间写到时间文字上。
 */
final class ProgressUpdateRunnable implements Runnable {
	final Playback playback;
	private final int progress;

	ProgressUpdateRunnable(Playback playback, int progress) {
		this.playback = playback;
		this.progress = progress;
	}

	@Override
	public final void run() {
		if (playback.timeTextView != null) {
			// The time text is optional; when it is null the update is dropped.
			playback.timeTextView.setText(BaseUtils.getTimeStringByMilliSec(progress));
		}
	}
}
