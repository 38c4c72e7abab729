/*
 * Wraps a peer known to the native SDSP layer, held as an integer handle, and reads its address,
 * name, UUID and service ID from native code on every call. The constructor is private, so
 * instances come back from native calls such as SdspManager's client lookup.
 */
package com.jaldetec.library.sdsp;

public class SdspClient {
	/**
	 * Package-visible so SdspManager can pass the handle to its native send and lookup calls.
	 */
	int m_native_client;
	
	protected native byte[] nativeGetUUID(int client);
	protected native String nativeGetName(int client);
	protected native SocketAddress nativeGetAddress(int client);
	protected native boolean nativeCompareClient(int client, int other);
	protected native byte[] nativeGetSVCID(int client);

	
	private SdspClient(int client) {
		m_native_client = client;
		
	}
	
	protected void finalize() throws Throwable {

	}
	
	public SocketAddress getAddress(){
		return nativeGetAddress(m_native_client);
	}
	
	public boolean equals(SdspClient client){
		boolean uEqual = false;
		if(null == client)
			return false;		
		uEqual = nativeCompareClient(m_native_client, client.m_native_client);
		return uEqual;
	}
	
	public byte[] getUUID(){
		return nativeGetUUID(m_native_client);
	}
	
	public String getName(){
		return nativeGetName(m_native_client);
	}
	
	public int getNative(){
		return m_native_client;
	}
	
	public byte[] getSVCID()
	{
		return nativeGetSVCID(m_native_client);
	}
}
