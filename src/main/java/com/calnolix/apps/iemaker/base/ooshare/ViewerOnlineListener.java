package com.calnolix.apps.iemaker.base.ooshare;

import com.jaldetec.oosa3.utility.OnOnlineListChangedListener;
import com.jaldetec.oosa3.utility.RemoteDevice;

/**
 * Devices on the viewer channel: a candidate share box that joins becomes a connected device and
 * lights the SmartHub button; when the last one leaves the button is disabled.
 */
final class ViewerOnlineListener implements OnOnlineListChangedListener {
	final MyShareManager manager;

	ViewerOnlineListener(MyShareManager manager) {
		this.manager = manager;
	}

	@Override
	public final void connect(RemoteDevice device) {
		manager.addConnectedDevice(device, false);
		if (ShareBoxOnlineListener.indexOf(manager.connectedDevices, device) >= 0
				&& manager.smartHub != null) {
			manager.smartHub.connedted();
		}
	}

	@Override
	public final void disconnect(RemoteDevice device) {
		synchronized (manager.connectedDevices) {
			int i = ShareBoxOnlineListener.indexOf(manager.connectedDevices, device);
			if (i >= 0) {
				manager.connectedDevices.remove(i);
			}
		}
		if (manager.connectedDevices.size() <= 0 && manager.smartHub != null) {
			manager.smartHub.disable();
		}
	}

	@Override
	public final void update(RemoteDevice device) {
		// a box that was not yet a candidate when it joined is taken now
		connect(device);
	}
}
