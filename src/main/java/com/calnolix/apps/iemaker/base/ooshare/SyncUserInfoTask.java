package com.calnolix.apps.iemaker.base.ooshare;

import com.jaldetec.oosa3.utility.RemoteDevice;

/**
 * Run one second after user information went to a share box: while the box is still a
 * candidate but has not yet joined the viewer channel, the information is sent again.
 */
final class SyncUserInfoTask implements Runnable {
	final MyShareManager manager;
	final RemoteDevice device;

	SyncUserInfoTask(MyShareManager manager, RemoteDevice device) {
		this.manager = manager;
		this.device = device;
	}

	@Override
	public final void run() {
		if (manager.shareBoxManager == null) {
			return;
		}
		if (ShareBoxOnlineListener.indexOf(manager.candidateDevices, device) >= 0
				&& ShareBoxOnlineListener.indexOf(manager.connectedDevices, device) < 0) {
			MyShareManager.accessShareboxInfo(manager, device);
		}
	}
}
