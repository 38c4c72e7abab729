/*
 * Share button: copies the share data passed in at open into the current share data, then shows
 * the share panel over the root view.
 */
package com.calnolix.apps.iemaker.base;

import android.view.View;

/**
 * 分享：用打开时传入的分享信息弹出分享面板；没有分享信息时什么都不做。
 */
final class ShareClickListener implements View.OnClickListener {
	final PlaybackActivity activity;

	ShareClickListener(PlaybackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Each click overwrites any earlier share data with the original.
		activity.shareData = activity.originShareData;
		if (activity.shareData != null) {
			activity.shareHelper.show(activity.rootView);
		}
	}
}
