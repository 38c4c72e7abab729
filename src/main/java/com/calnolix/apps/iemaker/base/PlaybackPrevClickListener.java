/*
 * Moves slide playback to the previous slide on click; when the playback object is still null the
 * click is ignored.
 */
package com.calnolix.apps.iemaker.base;

import android.view.View;

final class PlaybackPrevClickListener implements View.OnClickListener {
	final PlaybackActivity activity;
	PlaybackPrevClickListener(final PlaybackActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View view) {
		if(activity.mSlideInPlayback != null){
			activity.mSlideInPlayback.slidePrev();
		}
	}
}
