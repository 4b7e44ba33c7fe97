/*
 * Formats a byte-per-second rate: below 1024 as whole B/s, below 1048576 as truncated whole KB/s
 * (2047 gives 1KB/s), otherwise as MB/s with two decimals, e.g. 1572864 gives 1.50MB/s.
 */
package com.garrato.Helicopters;

import java.text.DecimalFormat;

public class Definition {

	public static String FormatSpeed(long speedInBytePerSec) {
		String str_speed = "";
		if(speedInBytePerSec < 1024)
			str_speed = speedInBytePerSec + "B/s";
		else if(speedInBytePerSec < 1024 * 1024)
			str_speed = speedInBytePerSec / 1024 + "KB/s";
		else {
			DecimalFormat df = new DecimalFormat("0.00");
			double speed_mb = (speedInBytePerSec * 1.00) / (1024 * 1024);
			str_speed = df.format(speed_mb) + "MB/s";
		}

		return str_speed;
	}

}
