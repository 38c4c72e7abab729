package com.calnolix.apps.iemaker.base.ooshare;

import com.jaldetec.oosa3.utility.OnOnlineListChangedListener;
import com.jaldetec.oosa3.utility.RemoteDevice;

import java.util.ArrayList;

/**
 * Devices on the sharebox channel: each one found becomes a candidate (see
 * MyShareManager.addCandidateDevice); one that leaves is no longer a candidate.
 */
final class ShareBoxOnlineListener implements OnOnlineListChangedListener {
	final MyShareManager manager;

	ShareBoxOnlineListener(MyShareManager manager) {
		this.manager = manager;
	}

	/**
	 * Index in the list of the device with the same IP address, or -1.
	 */
	static int indexOf(ArrayList<ConnectedDevice> list, RemoteDevice device) {
		synchronized (list) {
			String ip = device.getSocketAddress().getIpAddress();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).device.getSocketAddress().getIpAddress().equals(ip)) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public final void connect(RemoteDevice device) {
		manager.addCandidateDevice(device);
	}

	@Override
	public final void disconnect(RemoteDevice device) {
		synchronized (manager.candidateDevices) {
			int i = indexOf(manager.candidateDevices, device);
			if (i >= 0) {
				manager.candidateDevices.remove(i);
			}
		}
	}

	@Override
	public final void update(RemoteDevice device) {
		// a device renamed into a share box becomes a candidate now
		manager.addCandidateDevice(device);
	}
}
