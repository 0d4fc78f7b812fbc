/*
 * Manages lecloud_sdk.js in the app's files using the config that LeConfigSaveHelper saved.
 * checkUpgrade downloads the file when the stored version is behind the config, and writes it only
 * if its MD5 matches. checkInitlocalJs deletes a file whose MD5 differs. The version of the file
 * on disk lives in separate preferences, so the file and that number change together. readLocalJs
 * gives the text that JavaJsProxy loads.
 */
package com.lecloud.js.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Request;
import com.lecloud.base.net.BaseCallback;
import com.lecloud.base.net.BaseParser;
import com.lecloud.base.net.RequestBuilder;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.base.net.RequestQueueManager;
import com.lecloud.js.config.model.LeConfig;
import com.lecloud.leutils.DataUtils;
import com.lecloud.leutils.LeLog;
import com.lecloud.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Keeps the local copy of the SDK's JS (in the app's files) as the saved config names it. */
public class LeJsUpgradeManager {

	private static final String TAG = "LeJsUpgradeManager";
	private static final String VERSION = "jsVersion";

	public static File getLocalJsFile(Context context) {
		return new File(context.getFilesDir(), "lecloud_sdk.js");
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("lecloud_js", Context.MODE_PRIVATE);
	}

	/** The local JS, null when there is none. */
	public static String readLocalJs(Context context) {
		File file = getLocalJsFile(context);
		try {
			// The file is read as UTF-8, the charset checkUpgrade writes it in; a read failure
			// counts as no file.
			return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
		} catch (IOException e) {
			LeLog.ePrint(TAG, "read " + file, e);
			return null;
		}
	}

	/** Downloads the JS that the saved config names when the local copy is missing or older. */
	public static void checkUpgrade(final Context context) {
		final LeConfig config = new LeConfigSaveHelper(context).getConfig();
		if (config == null || TextUtils.isEmpty(config.getJsUrl())) {
			return;
		}
		// Skips the download only when the file exists and its stored version is at least the
		// config's. A stored 3 with config 3 skips, while config 4 downloads; a missing stored
		// version reads as -1, so a config version of 0 still downloads.
		if (getLocalJsFile(context).exists() && prefs(context).getInt(VERSION, -1) >= config.getJsVersion()) {
			return;
		}
		RequestQueueManager.getInstance(context).add(new RequestBuilder().method(Request.Method.GET).connectTimeout(8 * 1000)
				.readTimeout(8 * 1000).url(config.getJsUrl())
				.parser(new BaseParser<String>() {
					@Override
					public ResultJson<String> parseModel(String js) {
						ResultJson<String> result = new ResultJson<String>();
						result.setData(js);
						return result;
					}
				})
				.callback(new BaseCallback<String>() {
					@Override
					public void onSuccess(ResultJson<String> result) {
						byte[] js = result.getData().getBytes(StandardCharsets.UTF_8);
						// The MD5 is taken over the UTF-8 bytes of the decoded text, so it matches
						// the config only when that re-encoding gives back the served bytes.
						if (!DataUtils.md5(js).equalsIgnoreCase(config.getJsMd5())) {
							LeLog.ePrint(TAG, "js md5 does not match the config " + config.getJsUrl());
							return;
						}
						try {
							Files.write(getLocalJsFile(context).toPath(), js);
							// The version is saved only after the file is written, so a failed
							// write keeps the old version and the next check tries again.
							prefs(context).edit().putInt(VERSION, config.getJsVersion()).apply();
						} catch (IOException e) {
							LeLog.ePrint(TAG, "save js", e);
						}
					}

					@Override
					public void onFail(VolleyError error) {
						LeLog.ePrint(TAG, "download js " + config.getJsUrl(), error);
					}
				}).build());
	}

	/** Drops a local JS that does not match the saved config. */
	public static void checkInitlocalJs(Context context) {
		File file = getLocalJsFile(context);
		if (!file.exists()) {
			return;
		}
		LeConfig config = new LeConfigSaveHelper(context).getConfig();
		try {
			// No saved config, or a file whose MD5 differs from the config's, removes both the
			// file and its stored version, so checkUpgrade downloads it anew.
			if (config == null || !DataUtils.md5(Files.readAllBytes(file.toPath())).equalsIgnoreCase(config.getJsMd5())) {
				file.delete();
				prefs(context).edit().remove(VERSION).apply();
			}
		} catch (IOException e) {
			LeLog.ePrint(TAG, "check " + file, e);
		}
	}
}
