/*
 * Starts the SDSP manager for a NetManager, as a Runnable posted on its main handler. Inside
 * syncLock it picks a port, sets identity, callbacks, multicast groups and names, then starts SDSP
 * and checks the returned port. refreshPending stays true for the whole run. A port outside 1 to
 * 65535 (zero or below included) clears the stored port and stops the manager. Only a positive
 * port outside 1024 to 65535 also schedules this task again.
 */
package net;

import android.os.Build;
import android.util.Log;

import com.jaldetec.library.sdsp.SdspManager;

import oc.apps.Util;

final class NetStarter implements Runnable {
    final NetManager manager;

    NetStarter(NetManager mgr) {
        this.manager = mgr;
    }

    @Override
    public final void run() {
    	int portNum = 0;
        this.manager.refreshPending = true;
        // Drops any pending repost of this task so only the current run proceeds.
        this.manager.mainHandler.removeCallbacks(this);
        synchronized (this.manager.syncLock) {
            if (NetManager.DEBUG) {
                Log.i("NetManager", "-- Start SDSP!");
            }
            if (this.manager.resurrector != null) {
                // portNum stays 0 when there is no resurrector.
                portNum = this.manager.resurrector.getPort(this.manager.mName, this.manager.uid, this.manager.svcId);
            }
            if (NetManager.DEBUG) {
                Log.i("NetManager", "-- Request Port:" + portNum + "!");
            }
            this.manager.sdspManager = SdspManager.createManager(portNum);
            this.manager.sdspManager.setNetworkMonitor(false);
            if (this.manager.uid != null) {
                this.manager.sdspManager.setUUID(this.manager.uid.getBytes());
            } else {
                // Without a uid, a random value from 0 up to about 2^63 becomes the 8-byte UUID
                // via longToByteArray, so each start gets a new identity.
                this.manager.sdspManager.setUUID(Util.longToByteArray((long) (Math.random() * 9.223372036854776E18d)));
            }
            this.manager.sdspManager.setClientCallback(this.manager.userCallback);
            this.manager.sdspManager.setPacketCallback(this.manager.packageDispatcher);
            this.manager.sdspManager.setMultiCastGroup(this.manager.multicastAddress1, this.manager.port1);
            if (this.manager.multicastAddress2 != null) {
                this.manager.sdspManager.setMultiCastGroup(this.manager.multicastAddress2, this.manager.port2);
            }
            // Without mName, the device model name is used as the friend name.
            if (this.manager.mName == null) {
                this.manager.sdspManager.setFriendName(Build.MODEL);
            } else {
                this.manager.sdspManager.setFriendName(this.manager.mName);
            }
            this.manager.sdspManager.setSVCID(this.manager.svcId.getBytes());
            portNum = this.manager.sdspManager.start();
            this.manager.sdspStarted = true;
            // Zero or negative means the start failed; the manager is stopped with no retry.
            if (portNum <= 0) {
                if (this.manager.resurrector != null) {
                    this.manager.resurrector.clearPort(this.manager.mName, this.manager.uid, this.manager.svcId);
                }
                Log.w("NetManager", "-- Illegal Port:" + portNum + "!");
                Log.e("NetManager", "-- Stop!");
                this.manager.stop();
            } else if (portNum < 1024 || portNum > 65535) {
                if (this.manager.resurrector != null) {
                    this.manager.resurrector.clearPort(this.manager.mName, this.manager.uid, this.manager.svcId);
                }
                Log.w("NetManager", "-- Illegal Port:" + portNum + "!");
                this.manager.stop();
                if (NetManager.DEBUG) {
                    Log.i("NetManager", "-- Shedule next start process!");
                }
                this.manager.mainHandler.postDelayed(this, 1359);
            } else {
                if (NetManager.DEBUG) {
                    Log.i("NetManager", "-- Use Port:" + portNum + "!");
                }
                if (this.manager.resurrector != null) {
                    // A valid port is saved through resurrector, so the next start can request the
                    // same port.
                    this.manager.resurrector.setPort(this.manager.mName, this.manager.uid, this.manager.svcId, portNum);
                }
            }
            this.manager.refreshPending = false;
        }
    }
}
