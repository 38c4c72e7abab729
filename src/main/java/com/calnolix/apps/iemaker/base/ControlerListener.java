/*
 * Adapts the share-play controller's handler interface to the playback activity. Each of the six
 * methods forwards unchanged to the activity method of the same name, and getPlayStatus returns
 * the activity's value as is.
 */
package com.calnolix.apps.iemaker.base;

import com.calnolix.apps.iemaker.base.ooshare.SharePlayControler;

/**
 * 共享播放遥控面板的按钮：播放/暂停、上一节、下一节、音量，以及读取播放状态。
 */
final class ControlerListener implements SharePlayControler.ControlerHandler {
	final PlaybackActivity activity;

	ControlerListener(PlaybackActivity activity) {
		this.activity = activity;
	}

	public final void playPause() {
		activity.playPause();
	}

	public final void sectionForward() {
		activity.sectionForward();
	}

	public final void sectionRewind() {
		activity.sectionRewind();
	}

	public final void volumeUp() {
		activity.volumeUp();
	}

	public final void volumeDown() {
		activity.volumeDown();
	}

	public final int getPlayStatus() {
		return activity.getPlayStatus();
	}
}
