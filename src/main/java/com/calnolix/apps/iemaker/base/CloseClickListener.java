/*
 * Each click calls stopPlaybackAndFinish on the held playback activity, passing null as its
 * argument.
 */
package com.calnolix.apps.iemaker.base;

import android.view.View;

/**
 * 关闭：停止播放并关闭播放界面。
 */
final class CloseClickListener implements View.OnClickListener {
	final PlaybackActivity activity;

	CloseClickListener(PlaybackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.stopPlaybackAndFinish(null);
	}
}
