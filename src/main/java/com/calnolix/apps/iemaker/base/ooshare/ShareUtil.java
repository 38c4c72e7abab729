package com.calnolix.apps.iemaker.base.ooshare;

import android.content.Context;
import android.os.Build;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Name and address this phone shares under.
 */
public class ShareUtil {

	/**
	 * The name announced on the share channels: the phone model, then "_" and its address, so
	 * the name is unique on the LAN while lists show only the part before the last "_".
	 */
	public static String getShareAlias(Context context) {
		String ip = getLocalIpAddress(true);
		return Build.MODEL + "_" + (ip != null ? ip : "");
	}

	/**
	 * The first address of an interface that is up, IPv4 or IPv6 as asked, preferring one that
	 * is not loopback. Null when there is none.
	 */
	public static String getLocalIpAddress(boolean useIPv4) {
		String loopback = null;
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				NetworkInterface ni = nis.nextElement();
				if (!ni.isUp()) {
					continue;
				}
				Enumeration<InetAddress> addrs = ni.getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					if (useIPv4 ? !(addr instanceof Inet4Address) : !(addr instanceof Inet6Address)) {
						continue;
					}
					String host = addr.getHostAddress();
					if (!useIPv4) {
						// drop the zone index, e.g. "fe80::1%wlan0"
						int idx = host.indexOf('%');
						if (idx > 0) {
							host = host.substring(0, idx);
						}
					}
					if (addr.isLoopbackAddress()) {
						if (loopback == null) {
							loopback = host;
						}
					} else {
						return host;
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return loopback;
	}
}
