package com.calnolix.apps.iemaker.base;

import com.calnolix.apps.iemaker.base.ooshare.ConnectedDevice;
import com.calnolix.apps.iemaker.base.widget.SmartHub;

/**
 * A share device chosen in the editor's SmartHub dialog: the button shows it connected and the
 * page being edited is sent to it at once.
 */
final class SmartHubChoiceHandler implements SmartHub.SmartHubChoiceCallback {
	final SlideManager manager;

	SmartHubChoiceHandler(SlideManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onChoiceChange(SmartHub smarthub, ConnectedDevice selectdevice) {
		if (selectdevice == null) {
			return;
		}
		smarthub.connedted();
		if (manager.mShareManager != null) {
			manager.mShareManager.sendPage(manager.getCurrentPageInfo());
		}
	}
}
