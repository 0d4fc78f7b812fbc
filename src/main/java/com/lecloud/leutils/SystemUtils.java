package com.lecloud.leutils;

import java.io.BufferedReader;
import java.io.FileReader;

/** CPU details sent to the SDK's JS. */
public class SystemUtils {

	/** The CPU's top clock in kHz, "-" when the system does not tell it. */
	public static String getCPUClock() {
		try (BufferedReader reader = new BufferedReader(
				new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
			return reader.readLine().trim();
		} catch (Exception e) {
			return "-";
		}
	}
}
