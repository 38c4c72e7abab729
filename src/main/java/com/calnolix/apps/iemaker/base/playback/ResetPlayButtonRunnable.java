/*
 * Runnable that sets the play button image back to the pause icon, so the button still shows
 * playing after an internal pause.
 */
package com.calnolix.apps.iemaker.base.playback;

import com.galtalin.tools.ResourceUtils;

/**
 * 暂停但不改按钮时（跳转、换轨），按钮保持"播放中"的暂停图标。
 */
final class ResetPlayButtonRunnable implements Runnable {
	final Playback playback;

	ResetPlayButtonRunnable(Playback playback) {
		this.playback = playback;
	}

	@Override
	public final void run() {
		// The image is looked up by resource name at runtime.
		if (playback.playButton != null) {
			playback.playButton.setImageResource(ResourceUtils.getDrawableId(playback.mContext, "ecourse_base_pause"));
		}
	}
}
