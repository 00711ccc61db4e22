/*
 * Stand-in for the InMobi ad SDK, which no registry serves: only the error code that the stand-in
 * ad view reports.
 */
package com.inmobi.androidsdk;

public class IMAdRequest {
	public enum ErrorCode {
		NO_FILL
	}
}
