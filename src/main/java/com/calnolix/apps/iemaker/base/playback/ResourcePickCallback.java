/*
 * Handles a resource picked in the picker dialog: type 0 passes the path to insertImagePage, types
 * 1 and up do nothing, and a given dialog is then dismissed for every type.
 */
package com.calnolix.apps.iemaker.base.playback;

import android.app.Dialog;

import com.calnolix.apps.iemaker.base.widget.mediapicker.ResourcePickerDialog;

final class ResourcePickCallback implements ResourcePickerDialog.ResourceItemClickCallback {

	final SlideInPlayback playback;
	
	ResourcePickCallback(SlideInPlayback sip) {
		playback = sip;
	}
	
	@Override
    public final void onClick(Dialog dialog, String resPath, String thumbPath,
    		int resType, int height) {
		if (resType == 0) {
    		playback.insertImagePage(resPath);
    	} else if (resType == 1) {
    		
    	}
    	if(dialog != null)
    		dialog.dismiss();
    }
}
