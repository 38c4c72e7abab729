package com.calnolix.apps.iemaker.base;

import android.view.View;

/**
 * Turns the editor to the next page.
 */
final class NextClickListener implements View.OnClickListener {
	final SlideManager slideManager;

	NextClickListener(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	@Override
	public final void onClick(View v) {
		slideManager.pageSwitch(2);
	}
}
