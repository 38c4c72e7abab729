package net.connectivity;

import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * Told by ConnectivityCenter of each network's state change, of the loss of every connection, of
 * tethering changes, and when the center is destroyed.
 */
public interface ConnectivityListener {
	void onBluetoothConnectivityChanged(NetworkInfo.State state);

	void onEthernetConnectivityChanged(NetworkInfo.State state);

	void onWifiApConnectivityChanged(NetworkInfo.State state);

	void onWifiConnectivityChanged(NetworkInfo.State state);

	void onWimaxConnectivityChanged(NetworkInfo.State state);

	/** isFailover: the change is a failover from another network */
	void onMobileConnectivityChanged(NetworkInfo.State state, boolean isFailover);

	void onMobileDUNConnectivityChanged(NetworkInfo.State state, boolean isFailover);

	void onMobileHIPRIConnectivityChanged(NetworkInfo.State state, boolean isFailover);

	void onMobileMMSConnectivityChanged(NetworkInfo.State state, boolean isFailover);

	void onMobileSUPLConnectivityChanged(NetworkInfo.State state, boolean isFailover);

	void onNoConnectivity();

	void onTetherStateChanged(ArrayList<String> tetherList);

	void onUnregistered();
}
