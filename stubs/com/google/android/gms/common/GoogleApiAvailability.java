// Stand-in for Google Play services (com.google.android.gms:play-services-base, which can't be had
// here): tells whether Play services are usable. It answers SUCCESS (0) unless a test sets another
// result code with setResultCode.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
	public static final int SUCCESS = 0;
	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
	private static volatile int resultCode = SUCCESS;

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	/** Sets the code isGooglePlayServicesAvailable answers (0 = SUCCESS). */
	public static void setResultCode(int code) {
		resultCode = code;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		return resultCode;
	}
}
