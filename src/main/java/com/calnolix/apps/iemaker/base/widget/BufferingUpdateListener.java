/*
 * Stores each buffering percentage the media player reports into the owning VideoPlayView's
 * mCurrentBufferPercentage field.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.media.MediaPlayer;

final class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
	
	final VideoPlayView videoView;
	
	BufferingUpdateListener(VideoPlayView videoPlayView){
		videoView = videoPlayView;
	}

	public final void onBufferingUpdate(MediaPlayer mp, int percent) {
		videoView.mCurrentBufferPercentage = percent;
	}
}
