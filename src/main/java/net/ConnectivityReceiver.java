/*
 * Turns network change events into delayed, repeated calls to NetManager.refreshConnections. It
 * hears about changes in two ways: as a ConnectivityListener, and as a broadcast receiver for
 * Wi-Fi state and supplicant state intents. It registers itself on the manager's context as soon
 * as it is built. Each relevant change calls refresh, which starts the shared timer with
 * refreshTask; RetryTask then refreshes and walks RETRY_DELAYS through retryIndex.
 * onNoConnectivity stops the manager unless the Wi-Fi access point was last reported connected,
 * and onUnregistered ends retries and unregisters the receiver.
 */
package net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import net.connectivity.ConnectivityListener;

import oc.time.TimeTrigger;

final class ConnectivityReceiver extends BroadcastReceiver implements ConnectivityListener {
    /**
     * Delays in milliseconds between the follow-up refreshes that RetryTask schedules; with 1000
     * ms before the first run, one change gives refreshes at about 1000, 1500 and 4888 ms.
     */
    static final int[] RETRY_DELAYS;
    TimeTrigger timer;
    static {
        int[] delays = new int[2];
        delays[0] = 500;
        delays[1] = 3388;
        RETRY_DELAYS = delays;
    }
    NetManager netManager;
    /**
     * Last state from onWifiApConnectivityChanged, read by onNoConnectivity; it starts as UNKNOWN,
     * so without any report a loss of connectivity stops the manager.
     */
    private NetworkInfo.State wifiApState = NetworkInfo.State.UNKNOWN;
    /**
     * Index into RETRY_DELAYS for the next follow-up; -1 means no retry cycle is running, and
     * RetryTask stops rescheduling once it sees that.
     */
    int retryIndex = -1;
    private Runnable refreshTask = new RetryTask(this);

    ConnectivityReceiver(NetManager mgr) {
        this.netManager = mgr;
        this.timer = new TimeTrigger();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
        // Registration happens here, so each instance needs onUnregistered later to detach it from
        // the context.
        this.netManager.mContext.registerReceiver(this, filter);
    }

    /**
     * Resets retryIndex so the follow-up schedule starts over from RETRY_DELAYS[0] after this
     * first 1000 ms wait.
     */
    private void refresh() {
        this.retryIndex = 0;
        this.timer.start(1000, this.refreshTask);
    }

    @Override
    public final void onBluetoothConnectivityChanged(NetworkInfo.State state) {
    }

    @Override
    public final void onEthernetConnectivityChanged(NetworkInfo.State state) {
        // Only the settled CONNECTED and DISCONNECTED states trigger a refresh; CONNECTING,
        // DISCONNECTING and the rest are ignored, and the mobile, Wi-Fi and WiMAX callbacks below
        // repeat the same filter.
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.DISCONNECTED) {
            refresh();
        }
    }

    @Override
    public final void onMobileConnectivityChanged(NetworkInfo.State state, boolean isDUN) {
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.DISCONNECTED) {
            refresh();
        }
    }

    @Override
    public final void onMobileDUNConnectivityChanged(NetworkInfo.State state, boolean isDUN) {
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.DISCONNECTED) {
            refresh();
        }
    }

    @Override
    public final void onMobileHIPRIConnectivityChanged(NetworkInfo.State state, boolean isDUN) {
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.DISCONNECTED) {
            refresh();
        }
    }

    @Override
    public final void onMobileMMSConnectivityChanged(NetworkInfo.State state, boolean isDUN) {
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.DISCONNECTED) {
            refresh();
        }
    }

    @Override
    public final void onMobileSUPLConnectivityChanged(NetworkInfo.State state, boolean isDUN) {
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.DISCONNECTED) {
            refresh();
        }
    }

    @Override
    public final void onNoConnectivity() {
        // A connected access point keeps the manager running even when no other connectivity is
        // left.
        if (this.wifiApState != NetworkInfo.State.CONNECTED) {
            this.netManager.stop();
        }
    }

    @Override
    public final void onWifiApConnectivityChanged(NetworkInfo.State state) {
        // The state is stored before filtering, so intermediate states also change what
        // onNoConnectivity sees.
        this.wifiApState = state;
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.DISCONNECTED) {
            refresh();
        }
    }

    @Override
    public final void onWifiConnectivityChanged(NetworkInfo.State state) {
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.DISCONNECTED) {
            refresh();
        }
    }

    @Override
    public final void onWimaxConnectivityChanged(NetworkInfo.State state) {
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.DISCONNECTED) {
            refresh();
        }
    }

    @Override
    public final void onTetherStateChanged(ArrayList<String> tetherList) {
        if (NetManager.DEBUG) {
            Iterator<String> it = tetherList.iterator();
            while (it.hasNext()) {
                Log.i("NetManager", "Tether Extra:" + it.next());
            }
        }
        // Any tether change refreshes, whatever the list holds.
        refresh();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.net.wifi.STATE_CHANGE")) {
            // The Wi-Fi broadcast carries a NetworkInfo under the networkInfo extra; its state
            // goes through the same CONNECTED or DISCONNECTED filter.
            NetworkInfo.State state = ((NetworkInfo) intent.getParcelableExtra("networkInfo")).getState();
            if (NetManager.DEBUG) {
                Log.i("NetManager", "Wi-Fi state changed:" + state);
            }
            if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.DISCONNECTED) {
                refresh();
            }
        } else if (action.equals("android.net.wifi.supplicant.STATE_CHANGE")) {
            if (NetManager.DEBUG) {
                Log.i("NetManager", "Wi-Fi supplicate state changed!");
            }
            // Supplicant changes have no state check, so each one restarts the refresh cycle.
            refresh();
        }
    }

    @Override
    public final void onUnregistered() {
        // Setting -1 before clearing the timer means a RetryTask that still runs will refresh once
        // and not reschedule.
        this.retryIndex = -1;
        this.timer.clear();
        this.netManager.mContext.unregisterReceiver(this);
    }
}
