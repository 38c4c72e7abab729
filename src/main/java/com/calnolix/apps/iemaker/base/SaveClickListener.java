/*
 * Save button handler that passes every click straight to SlideManager.onRecordClick, with no
 * storage check.
 */
package com.calnolix.apps.iemaker.base;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
	final SlideManager slideManager;

	SaveClickListener(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	public final void onClick(View v) {
		SlideManager.onRecordClick(this.slideManager);
	}
}
