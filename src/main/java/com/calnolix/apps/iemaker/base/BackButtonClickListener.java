/*
 * On a back-button click, closes the slide manager's video dialog first and then runs its
 * back-press handling.
 */
package com.calnolix.apps.iemaker.base;

import android.view.View;

final class BackButtonClickListener implements View.OnClickListener {
	final SlideManager slideManager;

	BackButtonClickListener(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	public final void onClick(View v) {
		this.slideManager.dismissVideoDialog();
		this.slideManager.onBackPressed();
	}
}
