/*
 * Forward button click: delegates to the activity's sectionForward to move on one section.
 */
package com.calnolix.apps.iemaker.base;

import android.view.View;

/**
 * 下一节。
 */
final class SectionForwardListener implements View.OnClickListener {
	final PlaybackActivity activity;

	SectionForwardListener(PlaybackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.sectionForward();
	}
}
