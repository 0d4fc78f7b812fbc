package com.letv.adlib.sdk.types;

import java.io.Serializable;

/** What the update left: its status (1 = downloaded), the SDK version and the announced checksum. */
public class DownloadStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int status;
	private final int sdkVersion;
	private final String checksum;

	public DownloadStatus(int status, int sdkVersion, String checksum) {
		this.status = status;
		this.sdkVersion = sdkVersion;
		this.checksum = checksum;
	}

	public int getStatus() {
		return status;
	}

	public int getSdkVersion() {
		return sdkVersion;
	}

	public String getChecksum() {
		return checksum;
	}
}
