package com.calnolix.apps.iemaker.base.ooshare;

import com.jaldetec.oosa3.utility.RemoteDevice;

/**
 * A device seen on the LAN: a candidate found on the sharebox channel, or a connected one on the
 * viewer channel. Only connected devices with bShare set receive what is shared.
 */
public class ConnectedDevice {
	public RemoteDevice device;
	public boolean bShare = false;
	boolean bSharebox;
	boolean bCandidate;

	public ConnectedDevice(RemoteDevice device, boolean sharebox, boolean candidate) {
		this.device = device;
		this.bSharebox = sharebox;
		this.bCandidate = candidate;
	}

	public boolean getShare() {
		return bShare;
	}

	public void setShare(boolean share) {
		bShare = share;
	}
}
