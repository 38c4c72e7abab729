package com.calnolix.apps.iemaker.base;

import android.text.TextUtils;

import com.calnolix.apps.iemaker.base.widget.SaveDialog;

import java.io.File;

/**
 * Horn slide save dialog: save writes the slide (with its horns) under the typed title in the
 * chosen place, discard closes the editor without saving, cancel closes the dialog.
 */
final class SaveDialogConfirmCallback implements SaveDialog.SaveHandler {
	final SlideManagerForHorn manager;

	SaveDialogConfirmCallback(SlideManagerForHorn manager) {
		this.manager = manager;
	}

	private void dismiss() {
		if (manager.saveDialog != null) {
			manager.saveDialog.dismiss();
		}
	}

	@Override
	public void saveCourse(String courseDirPath, String title, String desc, String knowledge, int orientation) {
		dismiss();
		manager.mCourseDscp = desc;
		manager.mCourseKnowledge = knowledge;
		String path = courseDirPath;
		if (courseDirPath != null && !TextUtils.isEmpty(title)) {
			path = BaseUtils.joinFilePath(new File(courseDirPath).getParent(), title);
		}
		manager.saveChw(path);
	}

	@Override
	public void discard(String courseDirPath) {
		dismiss();
		manager.mContext.finish();
	}

	@Override
	public void cancel() {
		dismiss();
	}
}
