/*
 * When confirmed, passes the index and object of the first device in the dialog's list whose
 * bShare is true to the confirm callback, or -1 and null when none is shared; the dialog is
 * dismissed either way.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.view.View;

import com.calnolix.apps.iemaker.base.ooshare.ConnectedDevice;

final class ConfirmClickListener implements android.view.View.OnClickListener {
	
	final SmartHubSelectDialog dialog;

	ConfirmClickListener(SmartHubSelectDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		if (dialog.mConfirmCallback != null) {
			int i = 0;
			ConnectedDevice connecteddevice = null;
			int j;
			// 找到第一个共享的设备，没有则返回 -1 和 null
			while (true) {
				if (i < dialog.mDeviceList.size()) {
					connecteddevice = dialog.mDeviceList
							.get(i);
					if (!connecteddevice.bShare) {
						i++;
						continue;
					}
					j = i;
				} else {
					connecteddevice = null;
					j = -1;
				}
				break;
			}
			dialog.mConfirmCallback.onConfirm(dialog, j, connecteddevice);
		}
		dialog.dismiss();
	}
}
