/*
 * Fronts a native SDSP manager through an integer handle. createManager builds it in LAN or WAN
 * mode, start and stop run it, and recycle or finalize releases it. Configuration calls set the
 * friendly name, UUID, service ID, multicast group, network monitoring and the packet and client
 * callbacks; each callback is registered through its own native handle. Send methods pass the
 * payload, the target client's handle (or 0 when the client is null) and an encryption flag.
 * Methods that call native code return its result unchanged.
 */
package com.jaldetec.library.sdsp;

public class SdspManager{

	private static final String TAG = "SdspManager";
	/**
	 * Named status values. The shown methods do not map native results onto them.
	 */
	public static final int SDSP_SUCCESS = 0; 
	public static final int SDSP_FAILURE = -1;
	
	public static final int SDSP_LAN_MODE = 0; 
	public static final int SDSP_WAN_MODE = 1;

	/**
	 * Native handle, set to 0 after recycle or finalize so the destructor runs at most once across
	 * both paths.
	 */
	private int m_native_manager = 0;
	
	
	protected native int     native_creator(int nMode);
	protected native void    native_destructor(int manager);
	protected native int     nativeStart(int manager);
	protected native int     nativeStop(int manager);
	
	protected native int     nativeSetFriendName(int manager, String name);
	
	protected native int     nativeSendSearchMessage(int manager);
	protected native int     nativeJoinGroup(int manager, String groupAddr, int port);
	
	protected native void    nativeSetPacketCallback(int manager, int packet_if);
	protected native void    nativeSetClientCallback(int manager, int client_if);
	
	protected native void    nativeRefreshInterface(int manager);
	protected native SdspClient nativeGetClient1(int manager, String ipaddr); 
	protected native SdspClient nativeGetClient2(int manager, int address);
	
	protected native int     nativeContactClient(int manager, String ipaddress, int port);
	
	protected native void    nativeSetNetworkMonitor(int manager, boolean enabled);
	protected native int     nativeSendData(int manager, byte[] data, int client, boolean encrypt);
	protected native int     nativeSendChunkBuffer(int manager, byte[] data, String id, int client,
			boolean encrypt);
	
	protected native void    nativesetUUID(int manager, byte []uuid);
	protected native void    nativesetSVCID(int manager, byte []uvcid);
	
	protected native void    nativeDump(int manager);
	
	private SdspManager(int mode) {
		m_native_manager = native_creator(mode);
	}
	
	protected void finalize() throws Throwable {
		if( m_native_manager!= 0){
			native_destructor(m_native_manager);
			m_native_manager = 0;
		}
	}
	
	/**
	 * The only way to construct a manager, since the constructor is private. mode should be
	 * SDSP_LAN_MODE or SDSP_WAN_MODE, though any int is passed on.
	 */
	public static SdspManager createManager( int mode ) {
		return new SdspManager(mode);
	}
	public int start() {
		return nativeStart(m_native_manager);
	}
	
	public int stop() {
		return nativeStop(m_native_manager);
	}
	/**
	 * Releases the native manager now rather than at finalization. Afterwards finalize does
	 * nothing and other methods pass a zero handle.
	 */
	public void recycle() {
		if( m_native_manager!= 0){
			native_destructor(m_native_manager);
			m_native_manager = 0;
		}
	}
	
	public int  setFriendName(String name) {
		String  friendName = null;
		// Names of 128 characters or more are cut to their first 127, so a 200-character name
		// reaches native code as 127 characters while a 127-character name passes unchanged. A
		// null name throws NullPointerException here.
		if ( name.length() >= 128 ) {
			friendName = name.substring( 0, 127 );
		} else {
			friendName = name;
		}
		return nativeSetFriendName(m_native_manager,friendName);
	}
	
	public int sendSearchMessage(){
		return nativeSendSearchMessage(m_native_manager);
	}
	
	public int setMultiCastGroup(String addr)
	{
		// Without a port, the group is joined on 20120.
		return nativeJoinGroup(m_native_manager, addr, 20120);
	}
	
	public int setMultiCastGroup(String addr, int port)
	{
		return nativeJoinGroup(m_native_manager, addr, port);
	}
	
	public void setPacketCallback(SdspPacketInterface packetIF)
	{
		// A null callback sends 0 in place of a handle. Otherwise the interface object's own
		// native handle is registered.
		if(null == packetIF )
			nativeSetPacketCallback(m_native_manager, 0);
		else
			nativeSetPacketCallback(m_native_manager, packetIF.m_native_packet_if);
	}
	
	public void setClientCallback(SdspClientInterface clientIF)
	{
		if(null == clientIF)
			nativeSetClientCallback(m_native_manager, 0);
		else
			nativeSetClientCallback(m_native_manager, clientIF.m_native_client_if);
	}
	
	public void setFileReceiveCallback(SdspFileReceiveInterface fileReceiveIF)
	{
		
	}
	
	public void setFileSendCallback(SdspFileSendInterface fileSendIF)
	{
		
	}
	
	public void setFileReceiveProcCallback(SdspFileTransferInterface fileTransferIF)
	{
		
	}
	
	public void setFileSendProcCallback(SdspFileTransferInterface fileTransferIF)
	{
		
	}
	
	public void refreshInterface()
	{
		nativeRefreshInterface(m_native_manager);
	}
	
	public SdspClient getClient(String id)
	{

		return null;
	}
	
	public SdspClient getClient(SocketAddress addr)
	{
		SdspClient client = null;
		// Looks the client up by the address's native handle. A null addr throws
		// NullPointerException before native code is reached.
		client = nativeGetClient2(m_native_manager,addr.m_native_socketaddress);
		return client;
	}
	
	public int contactClient(String address, int port)
	{
		return nativeContactClient(m_native_manager, address,port);
	}
	
	public void setNetworkMonitor(boolean enabled)
	{
		nativeSetNetworkMonitor(m_native_manager, enabled);
	}
	
	public int sendData(byte[] data, SdspClient client)
	{
		// This is the unencrypted case of the three-argument overload. A null client sends 0 as
		// the client handle.
		if(null == client)
		{			
			return nativeSendData(m_native_manager, data, 0, false);
		}else
		{
			return nativeSendData(m_native_manager, data, client.m_native_client, false);
		}
	}
	
	public int sendData(byte[] data, SdspClient client,boolean encrypt)
	{
		
		if(null == client)
		{			
			return nativeSendData(m_native_manager, data, 0, encrypt);
		}else
		{
			return nativeSendData(m_native_manager, data, client.m_native_client, encrypt);
		}
	}
	
	public int sendChunkBuffer(byte[] buf, String id, SdspClient client)
	{
		// Passes id alongside the buffer. This overload never encrypts, and a null client again
		// becomes handle 0.
		if(null == client){
			return nativeSendChunkBuffer(m_native_manager, buf,id, 0, false);
		}else{
			return nativeSendChunkBuffer(m_native_manager, buf,id, client.m_native_client, false);
		}
		
	}
	
	public int sendChunkBuffer(byte[] buf, String id, SdspClient client, boolean encrypt)
	{
		if(null == client){
			return nativeSendChunkBuffer(m_native_manager, buf,id, 0, encrypt);
		}else{
			return nativeSendChunkBuffer(m_native_manager, buf,id, client.m_native_client, encrypt);
		}
		
	}

	/**
	 * Same as sendData(buf, client, true).
	 */
	public int sendEncryptData(byte[] buf, SdspClient client)
	{
		if(null == client)
		{			
			return nativeSendData(m_native_manager, buf, 0, true);
		}else
		{
			return nativeSendData(m_native_manager, buf, client.m_native_client, true);
		}
		
	}
	
	public int sendFile(String file, int pos, int size, SdspClient client)
	{
		return 0;
	}
	
	public int sendFile(String file, int pos, int size, SdspClient client, boolean encrypt)
	{
		return 0;
	}
	
	
	public int setLoginInfo(String login, String password)
	{
		return 0;
	}
	
	public int getNative(){
		return this.m_native_manager;
	}
	
	public void dump(){
		nativeDump(m_native_manager);
	}
	
	public void setUUID(byte[] uuid)
	{
		nativesetUUID(m_native_manager, uuid);
	}
	
	public void setSVCID(byte[] uuid)
	{
		nativesetSVCID(m_native_manager, uuid);
	}
}
