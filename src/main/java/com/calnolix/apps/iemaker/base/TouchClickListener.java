/*
 * Toggles the bars on each tap by reading the control bar's visibility: a visible bar hides them,
 * and a hidden or missing bar shows them.
 */
package com.calnolix.apps.iemaker.base;

import android.view.View;

/**
 * 点画面：显示或隐藏顶栏和控制栏。
 */
final class TouchClickListener implements View.OnClickListener {
	final PlaybackActivity activity;

	TouchClickListener(PlaybackActivity activity) {
		this.activity = activity;
	}

	/** 播放时 TouchView 不处理触摸，点一下画面切换控制栏的显示 */
	@Override
	public final void onClick(View view) {
		if (activity.mControlBar != null && activity.mControlBar.getVisibility() == View.VISIBLE) {
			activity.hideBars();
		} else {
			activity.showBars();
		}
	}
}
