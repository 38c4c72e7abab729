/*
 * Forwards any click on the view it is attached to into the playback activity's
 * startPlaybackOrShare, whichever view it is.
 */
package com.calnolix.apps.iemaker.base;

import android.view.View;

final class PlaybackControlClickListener implements View.OnClickListener {
	final PlaybackActivity activity;
	PlaybackControlClickListener(final PlaybackActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.startPlaybackOrShare();
	}
}
