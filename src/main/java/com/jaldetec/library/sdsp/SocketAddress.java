/*
 * Wraps a native socket address handle, reads the IP and port from native code on demand, and
 * destroys the native object when finalized.
 */
package com.jaldetec.library.sdsp;

public class SocketAddress {
	int      m_native_socketaddress;
	private static final String TAG = "SocketAddress";
	

	protected native int     nativeGetPort(int address);
	protected native String  nativeGetIpAddress(int address);
	protected native boolean nativeCompare(int address, int other);
	protected native void    native_destructor(int address);
	
	
	private SocketAddress(int address) {
		m_native_socketaddress = address;
	}

	
	protected void finalize() throws Throwable {
		
		if( m_native_socketaddress != 0 ){
			native_destructor(m_native_socketaddress);
			m_native_socketaddress = 0;
		}
	}
	
	public String getIpAddress() {
		return nativeGetIpAddress(m_native_socketaddress);
	}
	
	public int getPort() {
		return nativeGetPort(m_native_socketaddress);
	}
	
	/**
	 * A null argument gives false without a native call. Otherwise the two handles are compared by
	 * native code.
	 */
	public boolean equals(SocketAddress socketAddress) {
		boolean uEqual = false;
		if( null == socketAddress ) {
			return false;		
		}
		uEqual = nativeCompare(m_native_socketaddress, socketAddress.m_native_socketaddress);
		return uEqual;
	}
	
	public boolean equals(String ipaddress ) {
		if ( null == ipaddress ) 
			return false;
		return false;
	}
	
	/**
	 * Formats as ip:port from two separate native reads; for example, an address on port 8080
	 * gives its IP followed by ":8080".
	 */
	public String toString() {
		return nativeGetIpAddress(m_native_socketaddress) + ":" + nativeGetPort(
				m_native_socketaddress);
	}
}
