/*
 * Completion listener for audio inside a course. It tries to run the next media action in
 * playback's list. When there is no next action, it stops the audio and the playing timer and
 * resumes the recorded track.
 */
package com.calnolix.apps.iemaker.base.playback;

import android.media.MediaPlayer;

/**
 * 课件里的音频放完：执行下一个媒体动作，没有时回到录音轨。
 */
final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
	final Playback playback;

	AudioCompletionListener(Playback playback) {
		this.playback = playback;
	}

	@Override
	public final void onCompletion(MediaPlayer player) {
		// 下一个媒体动作执行不了时停掉音频，从最后一个动作处接着放录音轨
		if (!playback.executeAction(playback.lastActionIndex + 1)) {
			playback.stopAudio();
			playback.cancelPlayingTimer();
			// Resuming from the last action's track start time and record index continues the
			// track where that action began; with no actions, -1 and -1 are passed instead.
			if (playback.actionList != null && playback.actionList.size() > 0) {
				Playback.MediaAction lastAction = playback.actionList
						.get(playback.actionList.size() - 1);
				playback.resumeMedia(lastAction.trackStartTime, lastAction.recordIndex);
			} else {
				playback.resumeMedia(-1, -1);
			}
		}
	}
}
