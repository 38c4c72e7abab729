/*
 * Receives the result of a slide save in playback; only a true result while the activity is not
 * finishing shows the saved toast.
 */
package com.calnolix.apps.iemaker.base;

import android.widget.Toast;

import com.galtalin.tools.ResourceUtils;
import com.calnolix.apps.iemaker.base.onlineedit.CallbackListener;

/**
 * 幻灯片保存完：保存成功时提示一下，界面保持打开。
 */
final class SaveFinishCallback implements CallbackListener<Boolean> {
	final PlaybackActivity activity;

	SaveFinishCallback(PlaybackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onBack(Boolean saved) {
		// Null or false results stay silent, and the activity is never closed here.
		if (saved != null && saved && !activity.isFinishing()) {
			Toast.makeText(activity, ResourceUtils.getStringId(activity, "slide_saved"), Toast.LENGTH_SHORT).show();
		}
	}
}
