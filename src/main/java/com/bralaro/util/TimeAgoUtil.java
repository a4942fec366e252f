/*
 * Formats how long ago a timestamp in seconds was, measured against the server clock, as a
 * truncated count directly followed by a localized unit string; a timestamp ahead of the server
 * clock shows the right-now string.
 */
package com.bralaro.util;

import android.content.Context;

import com.ixrodex.sdk.EventDispatcher;
import com.bralaro.sdks.game.BralaRoSDK;

public class TimeAgoUtil {
    public static String getTimeAgo(long timeStamp) {
        long now = EventDispatcher.INSTANCE.currentServerTime();
        Context context = BralaRoSDK.getInstance().getContext();
        // The server clock is in milliseconds; converting it to seconds matches timeStamp.
        now /= 1000L;
        long diff = now - timeStamp;
        String str;
        // A negative difference means the timestamp is later than the server time.
        if (diff < 0L) {
            str = context.getResources().getString(
                    ResourceUtil.getStringId("vsgm_new_account_right_now"));
        } else if (diff < 60L) {
            // Each band divides by its unit and truncates, e.g. 59 s shows 59 seconds, 3599 s
            // shows 59 minutes and 90000 s shows 1 day. No space is added between count and unit,
            // so any spacing must come from the resource string.
            str = diff
                    + context.getResources().getString(
                    ResourceUtil.getStringId("vsgm_new_account_seconds"));
        } else if (diff < 3600L) {
            str = diff / 60L
                    + context.getResources().getString(
                    ResourceUtil.getStringId("vsgm_new_account_minute"));
        } else if (diff < 86400L) {
            str = diff / 3600L
                    + context.getResources().getString(
                    ResourceUtil.getStringId("vsgm_new_account_hour"));
        } else if (diff < 2592000L) {
            // A month counts as 30 days (2592000 s) and a year as 360 days (31104000 s), so 400
            // days shows 1 year.
            str = diff / 86400L
                    + context.getResources().getString(
                    ResourceUtil.getStringId("vsgm_new_account_day"));
        } else if (diff < 31104000L) {
            str = diff / 2592000L
                    + context.getResources().getString(
                    ResourceUtil.getStringId("vsgm_new_account_month"));
        } else {
            str = diff / 31104000L
                    + context.getResources().getString(
                    ResourceUtil.getStringId("vsgm_new_account_year"));
        }
        return str;
    }
}
