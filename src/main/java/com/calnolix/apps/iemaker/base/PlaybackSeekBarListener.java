/*
 * Links seek bar drags to playback. Starting a drag pauses playback only when its status is 1
 * (playing), without changing the play button, and stops the bar's auto-hide timer. Ending a drag
 * restarts the timer, hides the progress indicator and acts only when the status is 2 (paused).
 */
package com.calnolix.apps.iemaker.base;

import android.view.View;

import com.calnolix.apps.iemaker.base.data.SectionData;
import com.calnolix.apps.iemaker.base.widget.SeekbarView;

final class PlaybackSeekBarListener implements SeekbarView.OnSeekBarChangeListener {
	final PlaybackActivity activity;
	PlaybackSeekBarListener(final PlaybackActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onStartTrackingTouch() {
		// 1: 正在播放
		if (activity.mPlayback != null &&
            activity.mPlayback.getPlayerStatus() == 1) {
            activity.mPlayback.pauseWithoutButtonChange();
        }
		activity.stopBarShowTimer();
	}
	@Override
	public final void onStopTrackingTouch(long progress) {
		activity.startBarShowTimer();
		if (activity.mPlayback != null) {
            int status = activity.mPlayback.getPlayerStatus();
            if (activity.mProgress != null) {
            	BaseUtils.outLog("mOnSeekBarChangeListener", "mProgress gone 460");
                activity.mProgress.setVisibility(View.GONE);
            }
            BaseUtils.outLog("onStopTrackingTouch", String.valueOf(status));
            // 2: 已暂停
            if (status == 2) {
                if(activity.sections != null && activity.sections.size() > 0){
                	for(int i=0; i<activity.sections.size(); i++){
                		// Sections are checked in list order, and the first that starts at or
                		// after the released position is used. Example: with sections at 0, 5000
                		// and 9000 ms and progress 6000, it seeks to the 9000 ms one. If none
                		// qualifies, nothing is sought or resumed.
                		if(activity.sections.get(i).mAbsoMilliSeconds >= progress){
                			SectionData section = activity.sections.get(i);
                			activity.mPlayback.seekToRecordIndex(section.mRecordTrackId, section.mRelaMilliSeconds, section.mRecordId);
                			BaseUtils.outLog("onStopTrackingTouch", "trackid=" + section.mRecordTrackId + " offset=" + section.mRelaMilliSeconds + " RecordId=" + section.mRecordId);
                			return;
                		}
                	}
                } else {
                	// With no sections the paused playback resumes from where it was.
                	activity.mPlayback.resume();
                }
            }
        }
	}
}
