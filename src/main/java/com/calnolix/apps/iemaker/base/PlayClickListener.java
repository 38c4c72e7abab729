/*
 * Play button click: hands the toggle to the activity's playPause, which chooses between starting
 * and pausing.
 */
package com.calnolix.apps.iemaker.base;

import android.view.View;

/**
 * 播放/暂停按钮。
 */
final class PlayClickListener implements View.OnClickListener {
	final PlaybackActivity activity;

	PlayClickListener(PlaybackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.playPause();
	}
}
