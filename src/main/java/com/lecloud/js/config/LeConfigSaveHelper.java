/*
 * Stores the config as its JSON text under one key in private preferences and rebuilds a LeConfig
 * from that text on read. Saving again replaces the previous config.
 */
package com.lecloud.js.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.lecloud.js.config.model.LeConfig;
import com.lecloud.leutils.LeLog;

import org.json.JSONObject;

/** Keeps the last SDK config in the app's preferences. */
public class LeConfigSaveHelper {

	private static final String KEY = "config";
	private final SharedPreferences prefs;

	public LeConfigSaveHelper(Context context) {
		prefs = context.getSharedPreferences("lecloud_config", Context.MODE_PRIVATE);
	}

	public void saveConfig(LeConfig config) {
		prefs.edit().putString(KEY, config.toString()).apply();
	}

	/** The saved config, null when there is none. */
	public LeConfig getConfig() {
		String saved = prefs.getString(KEY, null);
		try {
			// Text that is no longer valid JSON is logged and read as no config.
			return saved == null ? null : new LeConfig(new JSONObject(saved));
		} catch (Exception e) {
			LeLog.ePrint("LeConfigSaveHelper", "saved config " + saved, e);
			return null;
		}
	}
}
