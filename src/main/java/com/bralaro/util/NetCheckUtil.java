/*
 * Checks network connectivity, and as a broadcast receiver asks the account manager to request
 * service URLs again when a network is active but no service host or config is stored.
 * isNetworkConnected reports disconnected only when both mobile and Wi-Fi are known to be not
 * connected. Any exception while checking makes it report connected.
 */
package com.bralaro.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bralaro.account.MobUserManager;

public class NetCheckUtil extends BroadcastReceiver {


    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean mobileDown = true;
        boolean wifiDown = true;
        // getNetworkInfo returns null for a network type the device does not support; the
        // resulting exception is swallowed and the method falls through to true.
        try {
            mobileDown = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.CONNECTED;
            wifiDown = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED;
            if (mobileDown && wifiDown) {
                return false;
            }
        } catch (Exception e) {
        }

        return true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only acts when some network is active; an empty service host or a null stored config
        // each trigger requestUrls.
        if (connMgr.getActiveNetworkInfo() != null) {
            MobUserManager mobUserManager = MobUserManager.getInstance();
            if (mobUserManager.getServiceHost().equalsIgnoreCase("")) {
                mobUserManager.requestUrls();
            } else {
                if (mobUserManager.getConfigJson(context) == null) {
                    mobUserManager.requestUrls();
                }
            }
        }
    }
}
