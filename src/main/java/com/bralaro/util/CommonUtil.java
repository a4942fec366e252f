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
        return (int) (dpi * scale + 0.5F);
    }

    public static String getSimOperator(Context context) {
        String SIMOperator = "";
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            SIMOperator = telephonyManager.getSimOperator();
            if (SIMOperator == null) SIMOperator = "";
        }
        return SIMOperator;
    }

    public static String getTimeAgoText(Resources resources, Long sendTimeStamp) {
        if (sendTimeStamp != null && sendTimeStamp != 0L) {
            long nowTimeStamp = System.currentTimeMillis() / 1000L;
            long oldTimeStamp = sendTimeStamp;
            long msgContentHD = nowTimeStamp - oldTimeStamp;
            if (0L <= msgContentHD && msgContentHD < 3600L) {
                if (msgContentHD < 60L) msgContentHD = 60L;
                return resources.getString(
                        ResourceUtil.getStringId("vsgm_tony_min"), msgContentHD / 60L);
            }
            if (3600L <= msgContentHD && msgContentHD < 86400L) {
                return resources.getString(
                        ResourceUtil.getStringId("vsgm_tony_hour"), msgContentHD / 3600L);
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
        return count / 10000L == 0L ? String.valueOf(count) : count / 1000L + "K";
    }

    public static String getEnvironmentName() {
        return ServerConfig.thailandMode ? "thai" : "sgmala";
    }
}
