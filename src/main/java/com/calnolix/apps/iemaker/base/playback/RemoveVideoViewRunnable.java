/*
 * Detaches the video view from the touch view and nulls the field, so the removed view is no
 * longer referenced.
 */
package com.calnolix.apps.iemaker.base.playback;

final class RemoveVideoViewRunnable implements Runnable {
	final Playback playback;

	RemoveVideoViewRunnable(Playback playback) {
		super();
		this.playback = playback;
	}

	@Override
	public final void run() {
		this.playback.mTouchView.removeView(this.playback.mVideoView);
		this.playback.mVideoView = null;
	}
}
