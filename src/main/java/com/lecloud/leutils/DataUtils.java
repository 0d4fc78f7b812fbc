package com.lecloud.leutils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Device details sent to the SDK's JS. */
public class DataUtils {

	/** The MD5 of the Android id, model and brand, in hex. */
	public static String generateDeviceId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return md5((androidId + Build.MODEL + Build.BRAND).getBytes(StandardCharsets.UTF_8));
	}

	public static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getBrandName() {
		return Build.BRAND;
	}

	public static String getOSVersionName() {
		return Build.VERSION.RELEASE;
	}

	/** The wifi network's name as the system gives it (quoted), "" when there is none. */
	public static String getSSID(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		return info == null || info.getSSID() == null ? "" : info.getSSID();
	}
}
