/*
 * Device facts for the ad SDK: the Wi-Fi check goes through AdContextHolder's context, while the
 * two static methods only inspect the os.arch property.
 */
package com.letv.adlib.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.letv.adlib.b.b.AdContextHolder;

public class DeviceInfoUtil {

	public boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) AdContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** The processor family: "arm" or "x86". */
	public static String getArch() {
		String arch = System.getProperty("os.arch", "");
		// Any os.arch containing "86" or "amd" counts as x86, e.g. "x86_64"; everything else, an
		// empty value included, is reported as arm.
		return arch.contains("86") || arch.contains("amd") ? "x86" : "arm";
	}

	public static String getBits() {
		// e.g. "aarch64" gives "64" and "armv7l" gives "32".
		return System.getProperty("os.arch", "").contains("64") ? "64" : "32";
	}
}
