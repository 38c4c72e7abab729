package com.jaldetec.library.sdsp;

/**
 * Client callbacks of the SDSP manager. The native side keeps a handle to this object, made at
 * construction, and calls onConnect, onDisconnect and onUpdate on its own thread when a peer
 * appears, leaves or changes. The defaults do nothing.
 */
public class SdspClientInterface {
	int m_native_client_if = 0;

	protected native int     native_creator();
	protected native void    native_destructor(int client_if);

	public SdspClientInterface() {
		m_native_client_if = native_creator();
	}

	protected void finalize() throws Throwable {
		if (m_native_client_if != 0) {
			native_destructor(m_native_client_if);
			m_native_client_if = 0;
		}
	}

	public int onConnect(SdspClient client) {
		return 0;
	}

	public void onDisconnect(SdspClient client) {
	}

	public void onUpdate(SdspClient client) {
	}
}
