package com.calnolix.apps.iemaker.base.ooshare;

import com.jaldetec.oosa3.utility.RemoteDevice;

/**
 * Run one second after a share box was found: if it is still a candidate, our user information
 * is sent to it.
 */
final class CandidateDeviceTask implements Runnable {
	final MyShareManager manager;
	final RemoteDevice device;

	CandidateDeviceTask(MyShareManager manager, RemoteDevice device) {
		this.manager = manager;
		this.device = device;
	}

	@Override
	public final void run() {
		if (ShareBoxOnlineListener.indexOf(manager.candidateDevices, device) >= 0) {
			MyShareManager.accessShareboxInfo(manager, device);
		}
	}
}
