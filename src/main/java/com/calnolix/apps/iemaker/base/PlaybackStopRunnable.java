/*
 * Ends PlaybackActivity with RESULT_OK, putting the course property in the result intent along
 * with the course path when one was given.
 */
package com.calnolix.apps.iemaker.base;

import android.app.Activity;
import android.content.Intent;

/**
 * 停止播放后关闭界面：把课件属性（和给出的文件路径）作为结果交回。
 */
final class PlaybackStopRunnable implements Runnable {
	final PlaybackActivity activity;
	private final String filePath;

	PlaybackStopRunnable(PlaybackActivity activity, String filePath) {
		this.activity = activity;
		this.filePath = filePath;
	}

	public final void run() {
		Intent intent = new Intent();
		intent.putExtra(PlaybackActivity.EXTRA_NAME_COURSE_PROPERTY, activity.mCourseProperty);
		// A null path leaves the path extra out, so the receiver only gets the property.
		if (filePath != null) {
			intent.putExtra(PlaybackActivity.EXTRA_NAME_COURSE_PATH, filePath);
		}
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
