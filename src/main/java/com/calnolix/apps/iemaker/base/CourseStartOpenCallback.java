package com.calnolix.apps.iemaker.base;

import android.app.Dialog;

import com.calnolix.apps.iemaker.base.widget.CourseStartDialog;

/**
 * Start dialog, whiteboard choice: the slide starts with one whiteboard page.
 */
final class CourseStartOpenCallback implements CourseStartDialog.WhiteboardClickListener {
	final SlideManager slideManager;

	CourseStartOpenCallback(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	@Override
	public void onClick(Dialog dialog) {
		if (dialog != null)
			dialog.dismiss();
		slideManager.insertWhiteboardPage();
	}
}
