/*
 * Supplies the folder list for the horn slide save dialog from the manager's slides handler.
 */
package com.calnolix.apps.iemaker.base;

import com.calnolix.apps.iemaker.base.data.NormalProperty;
import com.calnolix.apps.iemaker.base.widget.SaveDialog;

import java.util.ArrayList;

/**
 * The horn slide save dialog lists the host's slide folders.
 */
final class SaveDialogCancelCallback implements SaveDialog.GetFolderListHandler {
	final SlideManagerForHorn manager;

	SaveDialogCancelCallback(SlideManagerForHorn manager) {
		this.manager = manager;
	}

	@Override
	public ArrayList<NormalProperty> getFolderList() {
		// Returns null rather than an empty list while the manager has no slides handler.
		return manager.mSlidesHandler != null ? manager.mSlidesHandler.getSlidesFolderList() : null;
	}
}
