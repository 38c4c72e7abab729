/*
 * Runs after the touch view's layout pass: it shows the view, resumes slide playback, then
 * unregisters itself so later layouts do not resume playback again.
 */
package com.calnolix.apps.iemaker.base;

import android.view.View;

import com.calnolix.apps.iemaker.base.widget.TouchView;

final class PlaybackLayoutFinishListener implements TouchView.TouchViewLayoutFinishListener  {
	final PlaybackActivity activity;
	PlaybackLayoutFinishListener(final PlaybackActivity activity) {
		this.activity = activity;
	}  
	@Override
    public final void onLayoutFinish(int width, int height) {
		activity.mTouchView.setVisibility(View.VISIBLE);
		activity.mSlideInPlayback.resume();
		activity.mTouchView.setLayoutFinishListener(null);
	  
    }
}
