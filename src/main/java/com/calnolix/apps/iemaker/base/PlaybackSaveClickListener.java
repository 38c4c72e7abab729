/*
 * Save button in playback. When slide playback exists, it prepares the slide as on back, then
 * saves its pages and reports the result to SaveFinishCallback. Without slide playback the click
 * does nothing.
 */
package com.calnolix.apps.iemaker.base;

import android.view.View;

/**
 * 保存按钮：保存幻灯片的修改（本地课件）。
 */
final class PlaybackSaveClickListener implements View.OnClickListener {
	final PlaybackActivity activity;

	PlaybackSaveClickListener(PlaybackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.mSlideInPlayback != null) {
			// 当前页的笔迹先合进页面图片(与返回时的保存相同)
			activity.mSlideInPlayback.preBackPlaybackSlide();
			activity.mSlideInPlayback.saveSlidePage(new SaveFinishCallback(activity));
		}
	}
}
