/*
 * Prepares the recorded-track player; an unplayable track is skipped.
 */
package com.calnolix.apps.iemaker.base.playback;

import android.media.MediaPlayer;
import android.net.Uri;

/**
 * 在工作线程里给录音轨播放器设置音源并准备好（准备好后由 TrackPreparedListener 开始播放）。
 */
final class TrackPrepareRunnable extends AudioPlayPrepareRunnable {

	TrackPrepareRunnable(Playback playback, Uri uri) {
		super(playback, uri);
	}

	@Override
	MediaPlayer player() {
		// Points the inherited run() at the track player instead of the course audio player.
		return playback.trackPlayer;
	}

	@Override
	void failed() {
		super.failed();
		// 这一轨打不开：跳过它
		playback.moveOn();
	}
}
