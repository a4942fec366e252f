/*
 * Stateless display helpers: dp-to-pixel conversion, the SIM operator code, a relative or dated
 * label for a send time in seconds, shortened large counts, and the release environment name taken
 * from a ServerConfig flag. Each one reads only its inputs, a system service or ServerConfig.
 */
package com.bralaro.util;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;

import com.bralaro.net.ServerConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtil {
    public static int dipToPx(Context context, float dpi) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpi * scale + 0.5F);
    }

    public static String getSimOperator(Context context) {
        String simOperator = "";
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Only a ready SIM is queried; any other SIM state, or a null operator, gives the empty
        // string.
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            simOperator = telephonyManager.getSimOperator();
            if (simOperator == null) simOperator = "";
        }
        return simOperator;
    }

    public static String getTimeAgoText(Resources resources, Long sendTimeStamp) {
        // The timestamp is in seconds; null or 0 gives the empty string.
        if (sendTimeStamp != null && sendTimeStamp != 0L) {
            long nowTimeStamp = System.currentTimeMillis() / 1000L;
            long oldTimeStamp = sendTimeStamp;
            long elapsedSeconds = nowTimeStamp - oldTimeStamp;
            if (0L <= elapsedSeconds && elapsedSeconds < 3600L) {
                // Anything under 60 s, including 0, is raised to 60 so it reads as 1 minute; 150 s
                // gives 150 / 60 = 2 minutes.
                if (elapsedSeconds < 60L) elapsedSeconds = 60L;
                return resources.getString(
                        ResourceUtil.getStringId("vsgm_tony_min"), elapsedSeconds / 60L);
            }
            // From one hour up to one day shows whole hours, e.g. 7300 s gives 2. A future time
            // (negative elapsed) or anything a day or older falls through to a yyyy-MM-dd date in
            // the device's default time zone.
            if (3600L <= elapsedSeconds && elapsedSeconds < 86400L) {
                return resources.getString(
                        ResourceUtil.getStringId("vsgm_tony_hour"), elapsedSeconds / 3600L);
            }
            Date oldDate = new Date(sendTimeStamp * 1000L);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.format(oldDate);
        }
        return "";
    }

    public static String formatCount(int count) {
        return formatCount((long) count);
    }

    public static String formatCount(long count) {
        // Counts below 10000 print unchanged; from 10000 up, the thousands are truncated and
        // followed by K, e.g. 12345 gives 12K and 9999 stays 9999.
        return count / 10000L == 0L ? String.valueOf(count) : count / 1000L + "K";
    }

    public static String getEnvironmentName() {
        // The flag switches between the two environment names sent with requests such as the
        // splash request.
        return ServerConfig.thailandMode ? "thai" : "sgmala";
    }
}
