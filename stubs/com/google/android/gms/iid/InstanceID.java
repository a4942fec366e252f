// Stand-in for Google Play services' instance id (com.google.android.gms:play-services-iid, which
// can't be had here): gives this app install a registration token, made once per sender id and
// scope and kept in the app's SharedPreferences like the real one, so it stays the same across
// starts.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
	private final Context context;

	private InstanceID(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context);
	}

	public String getToken(String authorizedEntity, String scope, Bundle options) throws IOException {
		SharedPreferences prefs = context.getSharedPreferences("standin_instance_id", Context.MODE_PRIVATE);
		String key = authorizedEntity + "|" + scope;
		synchronized (InstanceID.class) {
			String token = prefs.getString(key, null);
			if (token == null) {
				// The token is made locally from a random UUID and options is ignored, while
				// Google's getToken registers with its servers and can throw IOException.
				token = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString(key, token).commit();
			}
			return token;
		}
	}
}
