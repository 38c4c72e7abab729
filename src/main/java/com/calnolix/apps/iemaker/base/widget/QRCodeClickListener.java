/*
 * Hands the click to the dialog's QR-code handler and dismisses the dialog; with no handler set,
 * the click does nothing and the dialog stays open.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.view.View;

final class QRCodeClickListener implements android.view.View.OnClickListener {
	
	final SmartHubSelectDialog dialog;

	QRCodeClickListener(SmartHubSelectDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		if (dialog.mQRCodeHandler != null) {
			dialog.mQRCodeHandler.handlerQRCode();
			dialog.dismiss();
		}
	}
}
