// Stand-in for the Facebook SDK (com.facebook.appevents): app-event logging. Nothing is sent;
// it keeps whether the app is active for the id it was given.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    private static String activeApplicationId;

    public static void activateApp(Context context, String applicationId) {
        activeApplicationId = applicationId;
    }

    public static void deactivateApp(Context context, String applicationId) {
        if (applicationId != null && applicationId.equals(activeApplicationId)) {
            activeApplicationId = null;
        }
    }
}
