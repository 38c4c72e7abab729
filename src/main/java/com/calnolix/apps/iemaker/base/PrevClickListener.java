package com.calnolix.apps.iemaker.base;

import android.view.View;

/**
 * Turns the editor to the previous page.
 */
final class PrevClickListener implements View.OnClickListener {
	final SlideManager slideManager;

	PrevClickListener(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	@Override
	public final void onClick(View v) {
		slideManager.pageSwitch(1);
	}
}
