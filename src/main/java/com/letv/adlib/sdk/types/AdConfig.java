package com.letv.adlib.sdk.types;

/** Passed to and returned by ArkJniClient's natives. */
public class AdConfig {

	public enum LetvAppsType {
		LETV_LeCloud("/lecloud");

		private final String value;

		LetvAppsType(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}
}
