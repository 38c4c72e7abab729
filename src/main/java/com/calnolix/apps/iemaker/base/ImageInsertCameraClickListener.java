package com.calnolix.apps.iemaker.base;

import android.content.DialogInterface;

/**
 * Image insert dialog, camera choice: takes a photo to insert as a page.
 */
final class ImageInsertCameraClickListener implements DialogInterface.OnClickListener {
	final SlideManager slideManager;

	ImageInsertCameraClickListener(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		slideManager.dlg = null;
		slideManager.launchCamera();
	}
}
