/*
 * Sets a URI on a MediaPlayer and prepares it, meant to run off the UI thread. player() picks
 * which player is used and failed() reacts to a bad source, and subclasses override both. On
 * failure the reaction is posted back through playback.mHandler.
 */
package com.calnolix.apps.iemaker.base.playback;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

/**
 * 在工作线程里给课件里的音频播放器设置音源并准备好（准备好后由 MediaPreparedListener 播放）。
 * AudioSourcePrepareRunnable、TrackPrepareRunnable 也用这段。
 */
class AudioPlayPrepareRunnable implements Runnable {
	final Playback playback;
	private final Uri uri;

	AudioPlayPrepareRunnable(Playback playback, Uri uri) {
		this.playback = playback;
		this.uri = uri;
	}

	/**
	 * Defaults to the course audio player; TrackPrepareRunnable overrides this to return the track
	 * player.
	 */
	MediaPlayer player() {
		return playback.mAudioPlayer;
	}

	/** 音源打不开时（在主线程上）。 */
	void failed() {
		if (playback.progressBar != null) {
			playback.progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public final void run() {
		MediaPlayer player = player();
		// The player may already be released and cleared by the time this runs, and then nothing
		// is done.
		if (player == null) {
			return;
		}
		try {
			player.setDataSource(playback.mContext, uri);
			// prepare() is the blocking call, which is why this runs on a worker thread; success
			// is then reported through the player's prepared listener.
			player.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			// failed() touches views, so it is posted through playback.mHandler instead of being
			// called on this thread.
			playback.mHandler.post(new Runnable() {
				public void run() {
					failed();
				}
			});
		}
	}
}
