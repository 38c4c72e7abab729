/*
 * Prepared listener for the recorded track. It seeks to the requested offset and starts the
 * player. It then either pauses right away or shows the pause icon and starts the track timer.
 */
package com.calnolix.apps.iemaker.base.playback;

import android.media.MediaPlayer;
import android.view.View;

import com.galtalin.tools.ResourceUtils;

/**
 * 录音轨准备好：跳到起点、开始播放并标记为播放中，启动记录同步。
 */
final class TrackPreparedListener implements MediaPlayer.OnPreparedListener {
	final Playback playback;
	private final int seek;

	TrackPreparedListener(Playback playback, int seek) {
		this.playback = playback;
		this.seek = seek;
	}

	@Override
	public final void onPrepared(MediaPlayer player) {
		if (playback.progressBar != null) {
			// The spinner is hidden before the stale-player check, so it also goes away for a
			// player that was superseded.
			playback.progressBar.setVisibility(View.GONE);
		}
		if (playback.stopped || player != playback.trackPlayer) {
			return;
		}
		// Only offsets strictly inside the track are applied. For example, seek 0 or a seek at or
		// past the duration plays from the start.
		if (seek > 0 && seek < player.getDuration()) {
			player.seekTo(seek);
		}
		player.start();
		playback.playing = true;
		// Starting and then pausing leaves the player prepared at the sought position with playing
		// set, so a later resume can continue from there.
		if (playback.paused) {
			// 准备期间用户按了暂停
			player.pause();
			return;
		}
		if (playback.playButton != null) {
			playback.playButton.setImageResource(ResourceUtils.getDrawableId(playback.mContext, "ecourse_base_pause"));
		}
		playback.startTrackTimer(playback.currentTrackTitle);
	}
}
