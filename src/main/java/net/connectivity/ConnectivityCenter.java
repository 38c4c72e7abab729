/*
 * Registers itself for connectivity, Wi-Fi hotspot and tethering broadcasts as soon as it is
 * constructed, and fans each broadcast out to a snapshot of its listeners. A connectivity
 * broadcast goes either to onNoConnectivity or to the listener method matching the network type.
 * Hotspot states are mapped onto NetworkInfo.State, and tether broadcasts pass on the active list.
 * destroy unregisters at most once, then notifies and drops every listener; all listener calls run
 * outside the lock.
 */
package net.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * Listens to the system's connectivity, Wi-Fi hotspot and tethering broadcasts and tells each
 * registered ConnectivityListener what changed. destroy() stops listening and calls
 * onUnregistered on every listener.
 */
public class ConnectivityCenter extends BroadcastReceiver {
	// Hidden framework broadcasts for the Wi-Fi hotspot and tethering
	private static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";
	private static final String EXTRA_WIFI_AP_STATE = "wifi_state";
	private static final int WIFI_AP_STATE_DISABLED = 11;
	private static final int WIFI_AP_STATE_ENABLED = 13;
	private static final String ACTION_TETHER_STATE_CHANGED = "android.net.conn.TETHER_STATE_CHANGED";
	private static final String EXTRA_ACTIVE_TETHER = "activeArray";

	private Context mContext;
	private final ArrayList<ConnectivityListener> listeners = new ArrayList<ConnectivityListener>();
	/**
	 * Guards unregisterReceiver so that a second destroy does not unregister again.
	 */
	private boolean registered = false;

	public ConnectivityCenter(Context context) {
		mContext = context;
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WIFI_AP_STATE_CHANGED_ACTION);
		filter.addAction(ACTION_TETHER_STATE_CHANGED);
		// Registration happens in the constructor, so a broadcast can arrive before any listener
		// is added; it then goes to an empty snapshot.
		mContext.registerReceiver(this, filter);
		registered = true;
	}

	public void registerListener(ConnectivityListener l) {
		if (l != null) {
			synchronized (listeners) {
				// Duplicates are ignored, so each listener gets every event once.
				if (!listeners.contains(l))
					listeners.add(l);
			}
		}
	}

	public void destroy() {
		if (registered) {
			registered = false;
			mContext.unregisterReceiver(this);
		}
		ConnectivityListener[] copy;
		synchronized (listeners) {
			// The list is copied and cleared under the lock and onUnregistered is called outside
			// it, so a callback that touches the list cannot change the array being walked.
			copy = listeners.toArray(new ConnectivityListener[listeners.size()]);
			listeners.clear();
		}
		for (ConnectivityListener l : copy) {
			l.onUnregistered();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		ConnectivityListener[] copy;
		synchronized (listeners) {
			// Listeners added or removed during dispatch do not affect this broadcast.
			copy = listeners.toArray(new ConnectivityListener[listeners.size()]);
		}
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			// A no-connectivity broadcast ends here, and no per-type method is called for it.
			if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
				for (ConnectivityListener l : copy)
					l.onNoConnectivity();
				return;
			}
			NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// Without network info there is no type to route by, so the broadcast is dropped.
			if (info == null)
				return;
			NetworkInfo.State state = info.getState();
			boolean failover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
			for (ConnectivityListener l : copy) {
				// Only the mobile family receives the failover flag, and types not listed reach no
				// method.
				switch (info.getType()) {
				case ConnectivityManager.TYPE_MOBILE:
					l.onMobileConnectivityChanged(state, failover);
					break;
				case ConnectivityManager.TYPE_WIFI:
					l.onWifiConnectivityChanged(state);
					break;
				case ConnectivityManager.TYPE_MOBILE_MMS:
					l.onMobileMMSConnectivityChanged(state, failover);
					break;
				case ConnectivityManager.TYPE_MOBILE_SUPL:
					l.onMobileSUPLConnectivityChanged(state, failover);
					break;
				case ConnectivityManager.TYPE_MOBILE_DUN:
					l.onMobileDUNConnectivityChanged(state, failover);
					break;
				case ConnectivityManager.TYPE_MOBILE_HIPRI:
					l.onMobileHIPRIConnectivityChanged(state, failover);
					break;
				case ConnectivityManager.TYPE_WIMAX:
					l.onWimaxConnectivityChanged(state);
					break;
				case ConnectivityManager.TYPE_BLUETOOTH:
					l.onBluetoothConnectivityChanged(state);
					break;
				case ConnectivityManager.TYPE_ETHERNET:
					l.onEthernetConnectivityChanged(state);
					break;
				default:
					break;
				}
			}
		} else if (WIFI_AP_STATE_CHANGED_ACTION.equals(action)) {
			// Example: 13 maps to CONNECTED, 11 to DISCONNECTED, 10 (one below disabled) to
			// DISCONNECTING, anything above 13 to UNKNOWN, and every other value, 12 included, to
			// CONNECTING. A missing extra reads as 11.
			int apState = intent.getIntExtra(EXTRA_WIFI_AP_STATE, WIFI_AP_STATE_DISABLED);
			NetworkInfo.State state;
			if (apState == WIFI_AP_STATE_ENABLED)
				state = NetworkInfo.State.CONNECTED;
			else if (apState == WIFI_AP_STATE_DISABLED)
				state = NetworkInfo.State.DISCONNECTED;
			else if (apState > WIFI_AP_STATE_ENABLED)
				state = NetworkInfo.State.UNKNOWN;
			else if (apState == WIFI_AP_STATE_DISABLED - 1)
				state = NetworkInfo.State.DISCONNECTING;
			else
				state = NetworkInfo.State.CONNECTING;
			for (ConnectivityListener l : copy)
				l.onWifiApConnectivityChanged(state);
		} else if (ACTION_TETHER_STATE_CHANGED.equals(action)) {
			ArrayList<String> active = intent.getStringArrayListExtra(EXTRA_ACTIVE_TETHER);
			// A missing extra is passed on as an empty list, so listeners never get null.
			if (active == null)
				active = new ArrayList<String>();
			for (ConnectivityListener l : copy)
				l.onTetherStateChanged(active);
		}
	}
}
