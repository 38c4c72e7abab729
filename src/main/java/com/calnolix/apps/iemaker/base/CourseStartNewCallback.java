package com.calnolix.apps.iemaker.base;

import android.app.Dialog;

import com.calnolix.apps.iemaker.base.widget.CourseStartDialog;

/**
 * Start dialog, "pdf" choice: the pages are made from images picked in the media library.
 */
final class CourseStartNewCallback implements CourseStartDialog.PdfClickListener {
	final SlideManager slideManager;

	CourseStartNewCallback(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	@Override
	public void onClick(Dialog dialog) {
		if (dialog != null)
			dialog.dismiss();
		slideManager.pickMultimedia(0);
	}
}
