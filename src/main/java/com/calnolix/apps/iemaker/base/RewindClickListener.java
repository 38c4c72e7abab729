/*
 * Rewind button click: delegates to the activity's sectionRewind to move back one section.
 */
package com.calnolix.apps.iemaker.base;

import android.view.View;

/**
 * 上一节。
 */
final class RewindClickListener implements View.OnClickListener {
	final PlaybackActivity activity;

	RewindClickListener(PlaybackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.sectionRewind();
	}
}
