/*
 * Forwards the picker dialog's camera click to the playback's launchCamera, leaving the dialog as
 * it is.
 */
package com.calnolix.apps.iemaker.base.playback;

import android.app.Dialog;

import com.calnolix.apps.iemaker.base.widget.mediapicker.ResourcePickerDialog;

final class CameraLaunchCallback implements
		ResourcePickerDialog.CameraClickCallback {

	
	final SlideInPlayback playback;
	
	CameraLaunchCallback(SlideInPlayback sip) {
		playback = sip;
	}
	
	@Override
	public final void onClick(Dialog dialog) {
		playback.launchCamera();
	}
}
