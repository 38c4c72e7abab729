/*
 * On confirm, it returns the activity's course property to the caller under result code 10 and
 * closes the activity; the dialog argument is unused.
 */
package com.calnolix.apps.iemaker.base;

import android.content.DialogInterface;
import android.content.Intent;

final class PlaybackConfirmCallback implements BaseUtils.DialogConfirmCallback{
	final PlaybackActivity activity;
	PlaybackConfirmCallback(final PlaybackActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onConfirm(DialogInterface dialog) {
	    Intent intent = new Intent();
		intent.putExtra("courseProperty", activity.mCourseProperty);
		activity.setResult(10, intent);
		activity.finish();
	}
}
