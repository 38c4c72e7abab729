package com.calnolix.apps.iemaker.base.playback;

import android.content.DialogInterface;

import com.calnolix.apps.iemaker.base.BaseUtils;

final class SlideConfirmCallback implements BaseUtils.DialogConfirmCallback {

	final SlideInPlayback playback;
	
	SlideConfirmCallback(SlideInPlayback sip) {
		playback = sip;
	}
	
	@Override
    public final void onConfirm(DialogInterface dialog) {
        // Each confirmation runs a new SavePagesTask, since an AsyncTask runs only once.
        playback.new SavePagesTask(null).execute();
    }
}
