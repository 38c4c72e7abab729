/*
 * Moves slide playback to the next slide on click; when the playback object is still null the
 * click is ignored.
 */
package com.calnolix.apps.iemaker.base;

import android.view.View;

final class PlaybackNextClickListener implements View.OnClickListener {
	final PlaybackActivity activity;
	PlaybackNextClickListener(final PlaybackActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View view) {
		if(activity.mSlideInPlayback != null){
			activity.mSlideInPlayback.slideNext();
		}
	}
}
