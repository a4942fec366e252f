// Stand-in for Google Play services (com.google.android.gms:play-services-base, which can't be had
// here): tells whether Play services are usable. On this machine they always are: it answers
// SUCCESS (0).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
	public static final int SUCCESS = 0;
	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		// This always returns SUCCESS, while Google's check inspects the Play services installed
		// on the device.
		return SUCCESS;
	}
}
