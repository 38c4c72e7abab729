package com.calnolix.apps.iemaker.base;

import android.content.DialogInterface;

/**
 * Image insert dialog, photo library choice: picks images to insert as pages.
 */
final class ImageInsertPhotoLibClickListener implements DialogInterface.OnClickListener {
	final SlideManager slideManager;

	ImageInsertPhotoLibClickListener(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		slideManager.dlg = null;
		slideManager.pickMultimedia(0);
	}
}
