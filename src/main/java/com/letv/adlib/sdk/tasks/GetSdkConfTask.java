/*
 * Fetches the update configuration JSON from SmoothGetTask.confURL and decides whether a newer SDK
 * applies to this client. It writes the chosen url and checksum into SmoothGetTask's static
 * fields, then calls doGetSdk. A client version listed in the semicolon-separated except field
 * uses its own entry, keyed by that version. Any other client needs apk at or below its own
 * version. In both cases the remote sdk number must exceed the local number from AdSdkApi.
 */
package com.letv.adlib.sdk.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.letv.adlib.a.a.AdLogger;
import com.letv.adlib.sdk.jni.AdSdkApi;
import com.letv.adlib.sdk.utils.CommonUtility;
import com.letv.adlib.sdk.utils.LetvSimpleAsyncTask;

import org.json.JSONObject;

class GetSdkConfTask extends LetvSimpleAsyncTask<String> {

	final SmoothGetTask smoothGetTask;

	public GetSdkConfTask(SmoothGetTask smoothGetTask, Context context) {
		super(context);
		this.smoothGetTask = smoothGetTask;
	}

	@Override
	public void onPreExecute() {

	}

	@Override
	public String doInBackground() {
		try {
			// Any failure yields an empty string, which onPostExecute ignores.
			if (!TextUtils.isEmpty(SmoothGetTask.confURL)) {
				return new String(CommonUtility.read(CommonUtility
						.getWebDataStream(SmoothGetTask.confURL)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public void onPostExecute(String result) {

		if (!TextUtils.isEmpty(result)) {
			try {
				AdLogger.log(SmoothGetTask.TAG, "result - " + result);
				// Cleared first so that a URL left over from an earlier run cannot start a
				// download when this parse fails or finds no update.
				SmoothGetTask.sdkURL = "";
				JSONObject json = new JSONObject(result);
				int remoteApp = json.optInt("apk");
				SmoothGetTask.remoteSdk = json.optInt("sdk");
				// optInt returns 0 for a missing key, so a configuration without apk or sdk never
				// updates; a missing except becomes one empty entry that matches no version.
				if (remoteApp > 0 && SmoothGetTask.remoteSdk > 0) {
					String exceptStr = json.optString("except");
					String[] except = exceptStr.split(";");
					boolean diffKernel = false;
					for (int i = 0; i < except.length; i++) {
						String version = except[i];
						if (String.valueOf(SmoothGetTask.clientVersion).equals(version)) {
							diffKernel = true;
							break;
						}
					}
					// Example: except is "5800;5810", the client is 5810, entry "5810" has sdk 12
					// and the local number is 10, so that entry's url is used. remoteSdk still
					// holds the top-level sdk.
					if (diffKernel) {
						JSONObject clientEntry = json.optJSONObject(String.valueOf(SmoothGetTask.clientVersion));
						if (clientEntry != null && Integer.parseInt(AdSdkApi.AdSdkGetSdkVerNo()) < clientEntry.optInt("sdk")) {
							SmoothGetTask.sdkURL = clientEntry.optString("url").trim();
							SmoothGetTask.sdkChecksum = clientEntry.optString("checksum").trim();
						}
					} else if (SmoothGetTask.clientVersion >= remoteApp
							&& Integer.parseInt(AdSdkApi.AdSdkGetSdkVerNo()) < SmoothGetTask.remoteSdk) {
						SmoothGetTask.sdkURL = json.optString("url").trim();
						SmoothGetTask.sdkChecksum = json.optString("checksum").trim();
					}
				}
				AdLogger.log(SmoothGetTask.TAG, "LocalApp:" + SmoothGetTask.clientVersion + " RemoteApp:" + remoteApp
						+ " LocalSdk:" + AdSdkApi.AdSdkGetSdkVerNo() + " RemoteSdk:" + SmoothGetTask.remoteSdk);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(SmoothGetTask.sdkURL)) {
				AdLogger.log(SmoothGetTask.TAG, "No need to update SDK");
			} else {
				AdLogger.log(SmoothGetTask.TAG, "Need to update SDK, sdkUrl is " + SmoothGetTask.sdkURL);
				smoothGetTask.doGetSdk();
			}
		}
	}
}
