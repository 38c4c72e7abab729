package com.calnolix.apps.iemaker.base.playback;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

/**
 * 在工作线程里给课件里的音频播放器设置音源并准备好（准备好后由 MediaPreparedListener 播放）。
 */
final class AudioPlayPrepareRunnable implements Runnable {
	final Playback playback;
	private final Uri uri;

	AudioPlayPrepareRunnable(Playback playback, Uri uri) {
		this.playback = playback;
		this.uri = uri;
	}

	@Override
	public final void run() {
		MediaPlayer player = playback.mAudioPlayer;
		if (player == null) {
			return;
		}
		try {
			player.setDataSource(playback.mContext, uri);
			player.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			playback.mHandler.post(new Runnable() {
				public void run() {
					if (playback.progressBar != null) {
						playback.progressBar.setVisibility(View.GONE);
					}
				}
			});
		}
	}
}
