/*
 * Callbacks for a remote device connecting, disconnecting or updating.
 */
package com.jaldetec.oosa3.utility;

public interface OnOnlineListChangedListener {
	public void connect(RemoteDevice device);
	public void disconnect(RemoteDevice device);
	public void update(RemoteDevice device);
}
