/*
 * Caches a client's address, name, service ID and native handle at construction so later reads
 * skip native calls. sync refreshes only the name and service ID.
 */
package com.jaldetec.oosa3.utility;

import com.jaldetec.library.sdsp.SdspClient;
import com.jaldetec.library.sdsp.SocketAddress;

public class RemoteDevice {
	private SdspClient client = null;
	private SocketAddress socketAddress = null;
	private String name = null;
	private byte[] svcId = null;
	/**
	 * Copy of the client's native handle, fixed at construction.
	 */
	private int key = 0;
	
	public RemoteDevice(SdspClient c) {
		client = c;
		socketAddress = client.getAddress();
		name = client.getName();
		key = c.getNative();
		svcId = client.getSVCID();
	}
	
	final void sync() {
		name = client.getName();
		svcId = client.getSVCID();
	}
	
	/**
	 * Compares addresses through SocketAddress.equals, so two clients whose addresses compare
	 * equal natively count as the same device.
	 */
	public boolean equal(SdspClient c) {
		return socketAddress.equals(c.getAddress());
	}
	
	public boolean equal(SocketAddress socketAddress) {
		return this.socketAddress.equals(socketAddress);
	}
	
	public int getKey() {
		return key;
	}
	
	public String getName() {
		return name;
	}
	
	public SocketAddress getSocketAddress() {
		return socketAddress;
	}
	
	final SdspClient getClient() {
		return client;
	}
	
	public byte[] getSVC() {
		return svcId;
	}
}
