package com.calnolix.apps.iemaker.base.ooshare;

import com.jaldetec.oosa3.utility.DataPackage;
import com.jaldetec.oosa3.utility.OnDataReceiveListener;
import com.jaldetec.oosa3.utility.RemoteDevice;

/**
 * Data from a device on the viewer channel: a device that answers is a live receiver, so it is
 * taken as connected (MyShareManager.addConnectedDeviceDirect) and the SmartHub button lights.
 */
final class ShareDataReceiver implements OnDataReceiveListener {
	final MyShareManager manager;

	ShareDataReceiver(MyShareManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onReceive(RemoteDevice device, DataPackage pkg) {
		if (manager.addConnectedDeviceDirect(device) && manager.smartHub != null) {
			manager.smartHub.connedted();
		}
	}
}
