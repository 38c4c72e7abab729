package com.calnolix.apps.iemaker.base;

import android.view.View;

/**
 * Forwards any toolbar click to SlideManager.showMediaPlayDialog; the clicked view is ignored.
 */
final class ToolbarClickListener implements View.OnClickListener {
	final SlideManager slideManager;

	ToolbarClickListener(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	public final void onClick(View v) {
		SlideManager.showMediaPlayDialog(this.slideManager);
	}
}
