/*
 * Callback for one incoming package, together with the device that sent it.
 */
package com.jaldetec.oosa3.utility;

public interface OnDataReceiveListener {
	void onReceive(RemoteDevice device, DataPackage pkg);
}
