package com.calnolix.apps.iemaker.base;

import android.text.TextUtils;

import com.calnolix.apps.iemaker.base.widget.SaveDialog;

import java.io.File;

/**
 * Course save dialog: save stops the recording and stores the course under the typed title next
 * to the recording folder (with its description and knowledge); discard stops and deletes the
 * recording; cancel resumes a recording that the dialog had paused.
 */
final class SaveDialogSecondaryCallback implements SaveDialog.SaveHandler {
	final SlideManager slideManager;

	SaveDialogSecondaryCallback(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	private void dismiss() {
		if (slideManager.saveDialog != null) {
			slideManager.saveDialog.dismiss();
		}
	}

	@Override
	public void saveCourse(String courseDirPath, String title, String desc, String knowledge, int orientation) {
		dismiss();
		slideManager.mCourseDscp = desc;
		slideManager.mCourseKnowledge = knowledge;
		String path = courseDirPath;
		if (courseDirPath != null && !TextUtils.isEmpty(title)) {
			File dir = new File(courseDirPath);
			if (!title.equals(dir.getName())) {
				String parent = dir.getParent();
				path = BaseUtils.joinFilePath(parent, BaseUtils.getFileTitle(title, parent, null));
			}
		}
		SlideManager.finishRecord(slideManager, path);
	}

	@Override
	public void discard(String courseDirPath) {
		dismiss();
		SlideManager.stopRecord(slideManager, courseDirPath);
	}

	@Override
	public void cancel() {
		dismiss();
		if (slideManager.mbNeedResume) {
			slideManager.startRecording();
		}
	}
}
