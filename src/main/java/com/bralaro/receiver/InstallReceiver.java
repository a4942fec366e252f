/*
 * Receives the install-referrer broadcast, stores the referrer, and reports the install to the
 * server. installWithDelay either sends the report at once or posts it to a handler.
 * sendInstallTracking does nothing when InstallConfig already records an install. Otherwise it
 * broadcasts an event and builds a signed POST to the install-tracking path, leaving the marking
 * of the install to InstallTrackingCallback on success.
 */
package com.bralaro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.ixrodex.sdk.push.PushService;
import com.bralaro.define.InstallConfig;
import com.bralaro.define.DeviceInfo;
import com.bralaro.net.ServerConfig;
import com.bralaro.request.GameParams;
import com.bralaro.request.PasswordEncoder;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getExtras().getString("referrer");
        InstallConfig.setReferrer(context, referrer);

        // A delay of zero makes the handler unnecessary, so null is passed.
        InstallReceiver.installWithDelay(context, null, 0);
    }

    public static void installWithDelay(final Context context, Handler handler, int delayMillis) {
        // Zero runs the report synchronously on the caller's thread; any other value needs a
        // non-null handler.
        if (delayMillis == 0) {
            sendInstallTracking(context);
        } else {
            handler.postDelayed(new DelayedInstallTask(context), delayMillis);
        }
    }

    static void sendInstallTracking(Context context) {
        if (!InstallConfig.isInstalled(context)) {
            PushService.broadcastData(context, 10001, null);
            String loginUrl = ServerConfig.getLoginUrl();
            DeviceInfo device = DeviceInfo.getInstance(context);

            GameParams request = new GameParams("post", loginUrl, "/tracking/install");
            request.addDeviceParams(device);
            // Seconds since the epoch; the same string goes into the time parameter and onto the
            // end of the signed text.
            String time = System.currentTimeMillis() / 1000 + "";
            request.addParam("time", time);
            // 请求签名
            String flag = PasswordEncoder.encode(device.getDeviceId() + Build.MODEL + device.getMacAddress() +
                    device.getAppVersionName() + device.getChannel() + "YOUR_TRACKING_SALT" + time);
            request.addParam("flag", flag);

            request.setListener(new InstallTrackingCallback(context));
            request.execute();
        }
    }
}
