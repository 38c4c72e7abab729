package com.calnolix.apps.iemaker.base.widget;

import android.app.Dialog;

import com.calnolix.apps.iemaker.base.ooshare.ConnectedDevice;

/**
 * OK in the device dialog: the SmartHub's user is told of the chosen device.
 */
final class SmartHubConfirmCallback implements SmartHubSelectDialog.ConfirmCallback {
	final SmartHub hub;

	SmartHubConfirmCallback(SmartHub hub) {
		this.hub = hub;
	}

	@Override
	public final void onConfirm(Dialog dialog, int which, ConnectedDevice selectdevice) {
		if (hub.mUserConfirmCallback != null) {
			hub.mUserConfirmCallback.onChoiceChange(hub, selectdevice);
		}
	}
}
