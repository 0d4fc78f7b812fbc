package com.letv.universal.play.util;

public class PlayerParamsHelper {
	/** Decoder mode: the device's hardware decoder. */
	public static final int HARDWARE_DECODER = 1;
}
