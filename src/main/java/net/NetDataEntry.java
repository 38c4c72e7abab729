/*
 * Holds one registration that ties an action, id and key to a NetDataReceiverListener, with an
 * optional 10 second idle timeout. NetDataReceiverManager asks handle to deliver matching data,
 * and each delivery restarts the timeout. When the timeout fires, TimeOutTask reports it and
 * removes the entry.
 */
package net;

import android.util.Log;

import oc.time.TimeTrigger;

/**
 * <pre>
 * Links received data of an action, id and key to a listener.
 * </pre>
 */
final class NetDataEntry {
	protected int mAction;
	protected int mId;
	protected int mKey;
	protected TimeTrigger timer;
	protected NetDataReceiverListener listener;
	protected NetDataReceiverManager dataReceiverManager;

	NetDataEntry(int action, int id, int key, NetDataReceiverListener l,
			NetDataReceiverManager mgr, boolean isOnce) {
		mAction = action;
		mId = id;
		mKey = key;
		listener = l;
		dataReceiverManager = mgr;
		// One-shot entries get no timer, so restartTimer and destroy skip them and they never time
		// out.
		if (!isOnce) {
			timer = new TimeTrigger();
			restartTimer();
		}
	}

	final void restartTimer() {
		if (timer != null) {
			timer.clear();
			timer.start(10000, new TimeOutTask(this));
		}
	}

	// for DataPackage.ACTION_REQUEST the key is not compared
	final boolean matches(int action, int id, int key) {
		return action == this.mAction
				&& id == mId
				&& (action == DataPackage.ACTION_REQUEST || key == mKey);
	}

	final boolean handle(int action, int id, int key, ByteBufferPackage data,
			NetUser user) {
		if (action == mAction
				&& id == mId
				&& (action == DataPackage.ACTION_REQUEST || key == mKey)) {
			if (NetManager.DEBUG)
				Log.i(
						"NetDataReceiver",
						"Match Action:" + mAction + " ["
								+ String.format("0x%08x", mId) + ":" + mKey
								+ "]");
			if (listener != null) {
				// Restarting before the listener runs keeps an active entry alive as long as data
				// keeps arriving within 10 s.
				restartTimer();
				listener.run(key, data, user);
			}
			return true;
		}
		return false;
	}

	final void destroy() {
		if (timer != null) {
			timer.clear();
			timer = null;
		}
		mAction = 0;
		mId = 0;
		mKey = 0;
		listener = null;
		dataReceiverManager = null;
	}
}
