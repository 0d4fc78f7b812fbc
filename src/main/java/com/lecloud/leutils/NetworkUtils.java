/*
 * Reports the device's network state. getIP walks the interfaces that are up, looking for an IPv4
 * address. getNetType and isNetworkAvailable both read the active network through one helper,
 * which yields null when the context or the ConnectivityManager is missing, so they answer "none"
 * or false in that case.
 */
package com.lecloud.leutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lecloud.AppContextHolder;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** The device's network state. */
public class NetworkUtils {

	/** This device's IPv4 address, preferring one that is not loopback; null when no interface is up. */
	public static String getIP() {
		String ip = null;
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!nif.isUp()) {
					continue;
				}
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (address instanceof Inet4Address) {
						if (!address.isLoopbackAddress()) {
							return address.getHostAddress();
						}
						ip = address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as getNetworkInterfaces throwing, is logged and the fallback found
			// so far, possibly null, is returned.
			LeLog.ePrint("NetworkUtils", "getIP", e);
		}
		return ip;
	}

	private static NetworkInfo activeNetwork(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** "wifi", "mobile" or "none". */
	public static String getNetType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public static boolean isNetworkAvailable() {
		// Uses the context from AppContextHolder, so it reports false while that holder has none.
		NetworkInfo info = activeNetwork(AppContextHolder.getContext());
		return info != null && info.isConnected();
	}
}
