/*
 * Wraps an SdspManager to discover peers and exchange packets with them. Each send method wraps a
 * byte array or string in a BinaryPacket or TextPacket, serializes it and hands it to the SDSP
 * manager; a null device passes a null client. SDSP callbacks only post messages to a Handler. On
 * the handler's thread those messages update the shared list and map of RemoteDevice objects and
 * then call the registered listeners.
 */
package com.jaldetec.oosa3.utility;

import android.os.Handler;
import android.os.Message;

import com.jaldetec.library.sdsp.SdspClient;
import com.jaldetec.library.sdsp.SdspClientInterface;
import com.jaldetec.library.sdsp.SdspManager;
import com.jaldetec.library.sdsp.SdspPacketInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ShareManager {

	/**
	 * Message codes posted by the callbacks and switched on in MessageHandler; any other code
	 * falls through to Handler's default handling.
	 */
	public static final int MSG_CLIENT_CONNECTED = 0x101;
	public static final int MSG_CLIENT_UPDATE = 0x102;	
	public static final int MSG_CLIENT_DISCONNECTED = 0x103;	
	public static final int MSG_PACKET_RECEIVE = 0x104;

	static {
		// the SDSP transport, as NetManager loads it
		try {
			// A failure to load is only printed, so class setup and construction go on either way.
			System.loadLibrary("sdspv3_jni");
		} catch (UnsatisfiedLinkError e) {
			System.err.println("WARNING: Could not load so.");
		}
	}

	private SdspManager sdspManager = null;
	
	// >> message handler
	private Handler mHandler = new MessageHandler(); 
	
	// >> client callback
	private ClientCallback clientCallback = new ClientCallback();
	
	// >> packet callback
	private PacketCallback packetCallback = new PacketCallback();
	
	private OnDataReceiveListener dataReceiveListener = null;
	private OnOnlineListChangedListener onlineListChangedListener = null;
	
	// >> client list
	public ArrayList<RemoteDevice> mRemoteDeviceList = new ArrayList<RemoteDevice>();
	/**
	 * Keyed by RemoteDevice.getKey(), while updates, disconnects and packets look devices up by
	 * the client's native handle, so those lookups succeed only when the two values agree.
	 */
	public HashMap<Integer, RemoteDevice> mRemoteDeviceMap = new HashMap<Integer, RemoteDevice>();
	
	// >> constructor
	public ShareManager(int priority){
		if(sdspManager == null){
			sdspManager = SdspManager.createManager(0);
			sdspManager.setClientCallback(clientCallback);
			sdspManager.setPacketCallback(packetCallback);
		}
	}
	
	public void refreshConnections(){
		sdspManager.sendSearchMessage();
	}

	public void registerOnDataReceiveListener(OnDataReceiveListener l){
		dataReceiveListener = l;
	}
	
	public void registerOnlineListChangedListener(OnOnlineListChangedListener l){
		onlineListChangedListener = l;
	}
	
	/**
	 * A device whose client is null sends nothing, while a null device passes a null client to
	 * sendData; delivery is always requested as unreliable (false).
	 */
	public void sendBuffer(RemoteDevice remoteDevice, int flag, byte[] buffer){
		BinaryPacket pkg = new BinaryPacket();
		pkg.setAction(flag);
		pkg.setByteBuffer(buffer);
		try {
			byte[] b = pkg.makePacket();
			if(remoteDevice != null){
				SdspClient client = remoteDevice.getClient();
				if(client != null){
					sdspManager.sendData(b, client, false);
				}
			} else {
				sdspManager.sendData(b, null, false);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the three-argument overload, a device with a null client still calls sendData with
	 * that null client.
	 */
	public void sendBuffer(RemoteDevice remoteDevice, int flag, byte[] buffer, boolean reliable){
		BinaryPacket pkg = new BinaryPacket();
		pkg.setAction(flag);
		pkg.setByteBuffer(buffer);
		try {
			byte[] b = pkg.makePacket();
			if(remoteDevice != null){
				sdspManager.sendData(b, remoteDevice.getClient(), reliable);
			} else {
				sdspManager.sendData(b, null, reliable);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void sendBuffer(RemoteDevice remoteDevice, byte[] buffer){
		sendBuffer(remoteDevice, DataPackage.ACTION_NONE, buffer);
	}
	
	public void sendChunkBuffer(RemoteDevice remoteDevice, int flag, byte[] buffer){
		BinaryPacket pkg = new BinaryPacket();
		pkg.setAction(flag);
		pkg.setByteBuffer(buffer);
		try {
			byte[] b = pkg.makePacket();
			if(remoteDevice != null){
				// Chunked sends carry the fixed name "OOSA3"; on receipt the name is not used.
				sdspManager.sendChunkBuffer(b, "OOSA3", remoteDevice.getClient());
			} else {
				sdspManager.sendChunkBuffer(b, "OOSA3", null);
			}
		} catch (IOException e) {
		}
	}
	
	public void sendChunkBuffer(RemoteDevice remoteDevice, int flag, byte[] buffer, boolean reliable){
		BinaryPacket pkg = new BinaryPacket();
		pkg.setAction(flag);
		pkg.setByteBuffer(buffer);
		try {
			byte[] b = pkg.makePacket();
			if(remoteDevice != null){
				sdspManager.sendChunkBuffer(b, "OOSA3", remoteDevice.getClient(), reliable);
			} else {
				sdspManager.sendChunkBuffer(b, "OOSA3", null, reliable);
			}
		} catch (IOException e) {
		}
	}
	
	/**
	 * Sends the bytes as given, with no packet header, so a receiver's DataPackage.parseBuffer
	 * sees them raw.
	 */
	public void sendData(RemoteDevice remoteDevice, byte[] data){
		if(remoteDevice != null){
			sdspManager.sendData(data, remoteDevice.getClient(), false);
		} else {
			sdspManager.sendData(data, null, false);
		}
	}

	public void sendString(RemoteDevice remoteDevice, int flag, String str){
		TextPacket pkg = new TextPacket();
		pkg.setAction(flag);
		pkg.setString(str);
		try {
			byte[] b = pkg.makePacket();
			if(remoteDevice != null){
				// Calls sendData without a reliability flag, leaving the choice to SdspManager's
				// default.
				sdspManager.sendData(b, remoteDevice.getClient());
			} else {
				sdspManager.sendData(b, null);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void sendString(RemoteDevice remoteDevice, int flag, String str, boolean reliable){
		TextPacket pkg = new TextPacket();
		pkg.setAction(flag);
		pkg.setString(str);
		try {
			byte[] b = pkg.makePacket();
			if(remoteDevice != null){
				sdspManager.sendData(b, remoteDevice.getClient(), reliable);
			} else {
				sdspManager.sendData(b, null, reliable);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void sendString(RemoteDevice remoteDevice, String str){
		sendString(remoteDevice, DataPackage.ACTION_NONE, str);
	}
	
	public void setAlias(String alias){
		sdspManager.setFriendName(alias);
	}
	
	public void setMultiCastGroup(String groupIPAddress) {
		if(sdspManager != null){
			sdspManager.setMultiCastGroup(groupIPAddress);
		}
	}
	public void setMultiCastGroup(String groupIPAddress, int port) {
		if(sdspManager != null){
			sdspManager.setMultiCastGroup(groupIPAddress, port);
		}
	}

	public void setSVCID(byte[] svcID){
		sdspManager.setSVCID(svcID);
	}
	
	public void setUUID(byte[] uuid){
		sdspManager.setUUID(uuid);
	}
	
	public boolean start(){
		if(sdspManager != null){
			// True only when the manager's start call reports 0; a failed start or a missing
			// manager gives false.
			if(sdspManager.start() == 0){
				return true;
			}
		}
		
		return false;
	}
	
	public void stop(){
		if(sdspManager != null){
			sdspManager.stop();
		}
	}
	
	/**
	 * Turns connect, update and disconnect events into handler messages; a connect carries a new
	 * RemoteDevice, the other two only the boxed native handle.
	 */
	private final class ClientCallback extends SdspClientInterface {
		
		@Override
		public final int onConnect(SdspClient remoteClient) {

			RemoteDevice remoteDevice = new RemoteDevice(remoteClient);
			Message msg = null;
			msg = mHandler.obtainMessage(MSG_CLIENT_CONNECTED, remoteDevice);
			mHandler.sendMessage(msg);
			
			return 0;
		}

		@Override
		public final void onDisconnect(SdspClient remoteClient) {
			int nativeClient = 0;
			nativeClient = remoteClient.getNative();
			Message msg = mHandler.obtainMessage(MSG_CLIENT_DISCONNECTED, nativeClient);
			mHandler.sendMessage(msg);
		}

		@Override
		public final void onUpdate(SdspClient remoteClient) {
			int nativeClient = 0;
			nativeClient = remoteClient.getNative();
			Message msg = mHandler.obtainMessage(MSG_CLIENT_UPDATE, nativeClient);
			mHandler.sendMessage(msg);
		}
	}
	
	private final class PacketCallback extends SdspPacketInterface {
		@Override
		public final void onReceive(SdspClient remoteClient, byte[] packet) {
			
			// The native handle travels in arg1 and the bytes in obj; chunked and whole packets
			// are posted alike, so the handler cannot tell them apart.
			Message msg = mHandler.obtainMessage(MSG_PACKET_RECEIVE, remoteClient.getNative(), 0, packet);
			mHandler.sendMessage(msg);
		}
		
		@Override
		public final void onChunkReceive(SdspClient remoteClient, String name, byte[] packet){
			Message msg = mHandler.obtainMessage(MSG_PACKET_RECEIVE, remoteClient.getNative(), 0, packet);
			mHandler.sendMessage(msg);
		}
		
	}
	
	
	private final class MessageHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			DataPackage dataPackage = null;
			int nativeClient = 0;
			RemoteDevice remoteDevice = null;
			
			switch (msg.what) {
			case MSG_CLIENT_CONNECTED:
				remoteDevice = (RemoteDevice) msg.obj;
				// A repeated connect for the same key adds a second list entry, while the map
				// keeps only the newest device.
				synchronized (mRemoteDeviceList) {
					mRemoteDeviceList.add(remoteDevice);
					mRemoteDeviceMap.put(remoteDevice.getKey(), remoteDevice);
				}
				
				if(onlineListChangedListener != null){
					onlineListChangedListener.connect(remoteDevice);
				}
				break;
			case MSG_CLIENT_UPDATE:
				nativeClient = (Integer) msg.obj;
				synchronized (mRemoteDeviceList) {
					remoteDevice = mRemoteDeviceMap.get(nativeClient);
				}
				 
				if(remoteDevice != null){
					// The device's sync() runs only when an online-list listener is registered.
					if(onlineListChangedListener != null){
						remoteDevice.sync();
						onlineListChangedListener.update(remoteDevice);
					}
				}
				break;
			case MSG_CLIENT_DISCONNECTED:
				
				int disconnectIndex = -1;
				nativeClient = (Integer) msg.obj;

				synchronized (mRemoteDeviceList) {
					int size = mRemoteDeviceList.size();
					// A linear search removes the first list entry whose key matches. The map
					// entry is dropped only if one was found, and the listener is called after the
					// lock is released.
					for (disconnectIndex = 0; disconnectIndex < size; disconnectIndex++) {
						if (mRemoteDeviceList.get(disconnectIndex).getKey() == nativeClient) {
							remoteDevice = mRemoteDeviceList.remove(disconnectIndex);
							break;
						}
					}
					
					if(remoteDevice != null){
						mRemoteDeviceMap.remove(nativeClient);
					}
				}
				
				if(remoteDevice != null){
					if(onlineListChangedListener != null){
						onlineListChangedListener.disconnect(remoteDevice);
					}
				}
				break;
			case MSG_PACKET_RECEIVE:
				
				nativeClient = msg.arg1;
				byte[] buffer = (byte[]) msg.obj;
				
				synchronized (mRemoteDeviceList) {
					remoteDevice = mRemoteDeviceMap.get(nativeClient);
				}
				// Packets from clients absent from the map, or ones that parseBuffer returns as
				// null, are dropped without notice.
				if(remoteDevice != null){
					dataPackage = DataPackage.parseBuffer(buffer);
					if(dataPackage != null){
						if(dataReceiveListener != null){
							dataReceiveListener.onReceive(remoteDevice, dataPackage);
						}
					}
				}
				
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	}
}
