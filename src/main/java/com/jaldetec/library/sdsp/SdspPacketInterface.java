package com.jaldetec.library.sdsp;

/**
 * Packet callbacks of the SDSP manager. The native side keeps a handle to this object, made at
 * construction, and hands each received packet (or chunk buffer, with its id) to it. The
 * defaults drop the data.
 */
public class SdspPacketInterface {
	int m_native_packet_if = 0;

	protected native int     native_creator();
	protected native void    native_destructor(int packet_if);

	public SdspPacketInterface() {
		m_native_packet_if = native_creator();
	}

	protected void finalize() throws Throwable {
		if (m_native_packet_if != 0) {
			native_destructor(m_native_packet_if);
			m_native_packet_if = 0;
		}
	}

	public void onReceive(SdspClient client, byte[] packet) {
	}

	public void onChunkReceive(SdspClient client, String name, byte[] packet) {
	}
}
