/*
 * Click handler that calls SlideInPlayback.playPageMedia for its playback, whichever view was
 * clicked.
 */
package com.calnolix.apps.iemaker.base.playback;

import android.view.View;

final class PlaybackClickListener implements View.OnClickListener {

	final SlideInPlayback playback;
	
	PlaybackClickListener(SlideInPlayback sip) {
		playback = sip;
	}
	
	@Override
    public final void onClick(View v) {
        SlideInPlayback.playPageMedia(playback);
    }
}
