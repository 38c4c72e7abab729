/*
 * When the switched-to video finishes, tries the action after lastActionIndex. If executeAction
 * returns false, it stops the video, cancels the playing timer, and resumes media from the last
 * action's track start time and record index.
 */
package com.calnolix.apps.iemaker.base.playback;

import android.media.MediaPlayer;

final class SwitchVideoCompletionListener implements
		MediaPlayer.OnCompletionListener {
	final Playback.SwitchToVideoRun run;

	SwitchVideoCompletionListener(Playback.SwitchToVideoRun switchToVideoRun) {
		super();
		this.run = switchToVideoRun;
	}

	@Override
	public final void onCompletion(MediaPlayer firstVideo) {
		if(!this.run.playback.executeAction(this.run.playback.lastActionIndex+1)){
			this.run.playback.stopVideo();
			this.run.playback.cancelPlayingTimer();
			Playback.MediaAction lastAction = run.playback.actionList
					.get(run.playback.actionList.size() -1);
			this.run.playback.resumeMedia(lastAction.trackStartTime, lastAction.recordIndex);
		}
	}
}
