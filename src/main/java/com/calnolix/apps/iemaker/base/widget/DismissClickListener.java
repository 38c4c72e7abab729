/*
 * Click listener whose only action is to dismiss the SmartHubSelectDialog it was built with.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.view.View;

final class DismissClickListener implements android.view.View.OnClickListener {

	final SmartHubSelectDialog dialog;

	DismissClickListener(SmartHubSelectDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
