/*
 * Each click checks the activity's volume panel. A visible panel is hidden; a null or hidden one
 * first shows the bars and then the panel.
 */
package com.calnolix.apps.iemaker.base;

import android.view.View;

/**
 * 音量按钮：显示或收起音量条。
 */
final class BarToggleListener implements View.OnClickListener {
	final PlaybackActivity activity;

	BarToggleListener(PlaybackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.volumePanel != null && activity.volumePanel.getVisibility() == View.VISIBLE) {
			activity.hideVolumePanel();
		} else {
			activity.showBars();
			activity.showVolumePanel();
		}
	}
}
