package com.calnolix.apps.iemaker.base.playback;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

/**
 * 在工作线程里给录音轨播放器设置音源并准备好（准备好后由 TrackPreparedListener 开始播放）。
 */
final class TrackPrepareRunnable implements Runnable {
	final Playback playback;
	private final Uri uri;

	TrackPrepareRunnable(Playback playback, Uri uri) {
		this.playback = playback;
		this.uri = uri;
	}

	@Override
	public final void run() {
		MediaPlayer player = playback.trackPlayer;
		if (player == null) {
			return;
		}
		try {
			player.setDataSource(playback.mContext, uri);
			player.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			// 这一轨打不开：跳过它
			playback.mHandler.post(new Runnable() {
				public void run() {
					if (playback.progressBar != null) {
						playback.progressBar.setVisibility(View.GONE);
					}
					playback.moveOn();
				}
			});
		}
	}
}
