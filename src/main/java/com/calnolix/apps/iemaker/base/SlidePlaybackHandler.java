/*
 * Supplies slide playback with the activity's mSlideInPlaybackParam. The field is read on every
 * call, so a later change is seen by the next request.
 */
package com.calnolix.apps.iemaker.base;

import com.calnolix.apps.iemaker.base.interactionlayer.data.SlideInPlaybackParam;
import com.calnolix.apps.iemaker.base.playback.SlideInPlayback;

/**
 * 把打开播放器时传入的参数（主持人等）交给幻灯片播放。
 */
final class SlidePlaybackHandler implements SlideInPlayback.SlideInPlaybackHandler {
	final PlaybackActivity activity;

	SlidePlaybackHandler(PlaybackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final SlideInPlaybackParam getSlideInPlaybackParam() {
		return activity.mSlideInPlaybackParam;
	}
}
