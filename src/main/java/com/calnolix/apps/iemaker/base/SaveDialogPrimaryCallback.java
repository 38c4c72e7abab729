/*
 * Supplies the folder list for the course save dialog from the manager's course handler.
 */
package com.calnolix.apps.iemaker.base;

import com.calnolix.apps.iemaker.base.data.NormalProperty;
import com.calnolix.apps.iemaker.base.widget.SaveDialog;

import java.util.ArrayList;

/**
 * The course save dialog lists the host's course folders.
 */
final class SaveDialogPrimaryCallback implements SaveDialog.GetFolderListHandler {
	final SlideManager slideManager;

	SaveDialogPrimaryCallback(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	@Override
	public ArrayList<NormalProperty> getFolderList() {
		// Returns null rather than an empty list while the manager has no course handler.
		return slideManager.mCourseHandler != null ? slideManager.mCourseHandler.getCourseFolderList() : null;
	}
}
