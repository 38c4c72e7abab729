package net;

import android.util.Log;

import java.util.ArrayList;

/**
 * <pre>
 * Hands received byte buffers of NetData to the receivers registered for their action, data id
 * and key. Buffers arrive on the SDSP thread (postData) and are dispatched on an own
 * NetDataThread (dispatchData).
 * </pre>
 */
public class NetDataReceiverManager {
	private final ArrayList<NetDataEntry> entries = new ArrayList<NetDataEntry>();
	private NetDataThread dataThread;

	NetDataReceiverManager() {
		dataThread = new NetDataThread(this);
		dataThread.start();
	}

	/**
	 * Registers a receiver for data with this action, NetData id and key (the key is not compared
	 * for ACTION_REQUEST). A receiver made with isOnce is removed after its first data; otherwise
	 * it stays until no data came for 10 s, when onTimeOut is called.
	 */
	public void registerReceiver(int action, int id, int key, NetDataReceiverListener l, boolean isOnce) {
		NetDataEntry entry = new NetDataEntry(action, id, key, l, this, isOnce);
		synchronized (entries) {
			entries.add(entry);
		}
	}

	final void postData(ByteBufferPackage pkg, NetUser user) {
		if (dataThread != null) {
			dataThread.post(pkg, user);
		}
	}

	final void dispatchData(ByteBufferPackage pkg, NetUser user) {
		byte[] data = pkg.getByteBuffer();
		if (data == null || data.length < NetData.FIXED_HEAD_SIZE) {
			return;
		}
		int action = pkg.getAction();
		int id = NetData.getId(data);
		int key = NetData.getKey(data);
		NetDataEntry[] copy;
		synchronized (entries) {
			copy = entries.toArray(new NetDataEntry[entries.size()]);
		}
		for (NetDataEntry entry : copy) {
			boolean once = entry.timer == null;
			if (entry.handle(action, id, key, pkg, user)) {
				if (once) {
					removeEntry(entry);
				}
				return;
			}
		}
		if (NetManager.DEBUG)
			Log.i("NetDataReceiver", "No receiver for action " + action + " ["
					+ String.format("0x%08x", id) + ":" + key + "]");
	}

	final void removeEntry(NetDataEntry entry) {
		synchronized (entries) {
			entries.remove(entry);
		}
		entry.destroy();
	}

	final void destroy() {
		if (dataThread != null) {
			dataThread.quit();
			dataThread = null;
		}
		synchronized (entries) {
			for (NetDataEntry entry : entries) {
				entry.destroy();
			}
			entries.clear();
		}
	}
}
