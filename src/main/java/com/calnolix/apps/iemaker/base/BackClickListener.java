/*
 * Each click calls baseOnBackPressed on the held playback activity, so the button takes the same
 * path as the system back key.
 */
package com.calnolix.apps.iemaker.base;

import android.view.View;

/**
 * 返回键：与系统返回一样（播放中回到幻灯片，否则退出幻灯片）。
 */
final class BackClickListener implements View.OnClickListener {
	final PlaybackActivity activity;

	BackClickListener(PlaybackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.baseOnBackPressed();
	}
}
