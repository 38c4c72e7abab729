package com.calnolix.apps.iemaker.base;

import android.view.View;

final class PageTagClickListener implements View.OnClickListener {
	final SlideManager slideManager;

	PageTagClickListener(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	/**
	 * Views without a tag are ignored. The Integer tag is passed on to onToolMenuClick.
	 */
	public final void onClick(View v) {
		if (v.getTag() != null) {
			try {
				int tag = ((Integer) v.getTag()).intValue();
				SlideManager.onToolMenuClick(this.slideManager, tag);
			} catch (NumberFormatException localNumberFormatException) {
			}
		}
	}
}
