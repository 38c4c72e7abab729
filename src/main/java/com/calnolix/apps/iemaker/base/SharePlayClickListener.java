/*
 * Share play button click; all of the work happens in the static
 * PlaybackActivity.confirmSharePlay, which receives this activity.
 */
package com.calnolix.apps.iemaker.base;

import android.view.View;

/**
 * 共享播放：确认后在共享设备上播放（没有连接的设备时给出提示）。
 */
final class SharePlayClickListener implements View.OnClickListener {
	final PlaybackActivity activity;

	SharePlayClickListener(PlaybackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		PlaybackActivity.confirmSharePlay(activity);
	}
}
