/*
 * Prepares playback.mAudioPlayer from a URI using the inherited run(), player() and failed()
 * unchanged.
 */
package com.calnolix.apps.iemaker.base.playback;

import android.net.Uri;

/**
 * 在工作线程里给课件里的音频播放器设置音源并准备好（准备好后由 MediaPreparedListener 播放）。
 */
final class AudioSourcePrepareRunnable extends AudioPlayPrepareRunnable {

	AudioSourcePrepareRunnable(Playback playback, Uri uri) {
		super(playback, uri);
	}
}
