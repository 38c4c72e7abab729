/*
 * Runs on the NetDataThread looper and turns its two message kinds into work: what 0 carries a
 * package and its sender to NetDataReceiverManager.dispatchData, and what -1 quits the looper.
 */
package net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class NetDataHandler extends Handler {
    private NetDataReceiverManager dataReceiverManager;

	/**
	 * Pairs the package with its sender so both fit in the single Message.obj.
	 */
	private final class DataMessage {
        ByteBufferPackage packet;
        NetUser mUser;

        private DataMessage() {}
    }

    public NetDataHandler(NetDataReceiverManager dataReceiverManager) {
        this.dataReceiverManager = dataReceiverManager;
    }

    public final Message createQuitMessage() {
        return obtainMessage(-1);
    }

    public final Message createDataMessage(ByteBufferPackage pkg, NetUser user) {
        DataMessage obj = new DataMessage();
        obj.packet = pkg;
        obj.mUser = user;
        return obtainMessage(0, obj);
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case -1:
                // Quits the looper of the thread handling the message, which lets
                // NetDataThread.run return.
                Looper.myLooper().quit();
                return;
            case 0:
                DataMessage dID = (DataMessage) message.obj;
                this.dataReceiverManager.dispatchData(dID.packet, dID.mUser);
                return;
            default:
                return;
        }
    }
}
