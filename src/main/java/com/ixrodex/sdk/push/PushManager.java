/*
 * Singleton that turns push records into Android notifications and reports push events to the push
 * server. reportPushEvent posts the highest push id seen, the time, the user id and the device
 * token. The reply comes back to requestDidSuccess, which passes each record to handlePush and the
 * reply's interval to the PushListener. handlePush skips ids already recorded in the default
 * SharedPreferences unless repeats are allowed, builds an intent for the push type, and calls
 * showNotification, which wraps that intent in a broadcast to CommonReceiver. setContext must be
 * called first, because context starts null.
 */
package com.ixrodex.sdk.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.iid.InstanceID;
import com.ixrodex.sdk.CommonReceiver;
import com.bralaro.account.MobUserManager;
import com.bralaro.define.DeviceInfo;
import com.bralaro.net.ServerConfig;
import com.bralaro.request.ApiRequest;
import com.bralaro.request.GameParams;
import com.bralaro.request.RequestListener;
import com.bralaro.util.LogUtil;
import com.bralaro.util.ResourceUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushManager
        implements RequestListener {
    private static PushManager instance = null;
    // 推送通知的渠道（Android 8起需要）
    private static final String CHANNEL_ID = "vsgm_push";
    private Context context;
    private PushListener listener;
    /**
     * Stays empty until requestToken succeeds, and is sent as device_id by reportPushEvent.
     */
    private String token = "";

    private PushManager() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getToken() {
        return this.token;
    }

    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Returns null when Play Services are unavailable or the token call throws. On success the
     * token is also stored for getToken. InstanceID.getToken blocks, so callers such as
     * TokenThread run this on a background thread.
     */
    public String requestToken(Context context) {
        String token = null;
        try {
            if (isPlayServicesAvailable(context)) {
                LogUtil.debug("GCM Registration Token Begin...");
                InstanceID instanceID = InstanceID.getInstance(context);
                String registrationToken = instanceID.getToken("YOUR_GCM_SENDER_ID", "GCM", null);
                LogUtil.debug("GCM Registration Token received");
                this.token = registrationToken;

                token = this.token;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

    private boolean isPlayServicesAvailable(Context context) {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return resultCode == 0;
    }

    // Returns true only the first time a push id is seen; keeps the highest id seen under "max_push_id_".
    private boolean recordPushId(int pushId) {
        boolean res = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // Each id has its own key, "max_push_id_" followed by the id, which holds the id itself,
        // and the default 0 means the id has not been seen. A push with id 0 therefore stores 0
        // and always passes as new.
        int val = prefs.getInt("max_push_id_" + pushId, 0);

        if (val == 0) {
            prefs.edit().putInt("max_push_id_" + pushId, pushId)
                    .putInt("max_push_id_", Math.max(pushId, getMaxPushId())).commit();
            res = true;
        }

        return res;
    }

    private int getMaxPushId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        return prefs.getInt("max_push_id_", 0);
    }

    /**
     * Resolves where a tap should go and copies params onto that intent as extras. It then posts a
     * notification whose tap fires a one-shot broadcast to CommonReceiver, carrying the target
     * intent, the task id, the push id and the type.
     */
    private void showNotification(String taskId, int type, int pushId, String title, String message, Intent intent, ComponentName componentName, HashMap params) {
        Intent activityIntent = new Intent(intent);
        // componentName may be null, and then the query matches on the intent's action, data and
        // package only.
        activityIntent.setComponent(componentName);
        List<ResolveInfo> activityList = this.context.getPackageManager().queryIntentActivities(activityIntent, 0);

        // Only the first matching activity is used, and its explicit component is set on the
        // caller's intent, not on the copy.
        if (activityList.iterator().hasNext()) {
            ResolveInfo resolveInfo = activityList.iterator().next();
            String className = resolveInfo.activityInfo.name;
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, className));
        }
        else {
            // No matching activity installed: open the package's store page instead.
            String packageName = intent.getPackage();
            // The replacement intent keeps nothing from the old one except the package name in the
            // store URI.
            intent = new Intent("android.intent.action.VIEW");
            Uri uri = Uri.parse("market://details?id=" + packageName);
            intent.setData(uri);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if ((params != null) && (params.size() > 0)) {
            // Booleans, integers, floats and doubles keep their type as extras. Anything else,
            // such as a JSON long, nested object or array, is added as its toString text.
            for (String key : (Set<String>) params.keySet()) {
                Object object = params.get(key);
                if ((object instanceof Boolean))
                    intent.putExtra(key, Boolean.valueOf(object.toString()));
                else if ((object instanceof Integer)) {
                    intent.putExtra(key, Integer.valueOf(object.toString()));
                }
                else if ((object instanceof Float)) {
                    intent.putExtra(key, Float.valueOf(object.toString()));
                }
                else if ((object instanceof Double)) {
                    intent.putExtra(key, Double.valueOf(object.toString()));
                } else {
                    intent.putExtra(key, object.toString());
                }
            }
        }
        Intent realIntent = new Intent();
        ComponentName cn = new ComponentName(this.context, CommonReceiver.class);

        realIntent.setComponent(cn);
        realIntent.setAction("com.ixrodex.sdk.N.O");

        realIntent.putExtra("i", intent);
        realIntent.putExtra("t", taskId);
        realIntent.putExtra("mi", pushId);
        realIntent.putExtra("y", type);

        // The push id serves as both the PendingIntent request code and the notification id, so a
        // repeated push id updates the earlier pending intent and replaces its notification.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, pushId, realIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API level 26. The call is repeated for every
        // notification, but an existing channel id does not produce a second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    ResourceUtil.getString("vsgm_push_channel_name"), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this.context, CHANNEL_ID)
                .setContentTitle(Html.fromHtml(title)).setContentText(Html.fromHtml(message))
                .setSmallIcon(this.context.getApplicationInfo().icon)
                .setAutoCancel(true).setSound(soundUri)
                .setContentIntent(pendingIntent);

        notificationManager.notify(pushId, notificationBuilder.build());
    }

    /**
     * Type 1 treats data as a URI to open with a VIEW intent. Type 2 treats data as JSON giving
     * package, an optional class, uri and params. Any other type opens this app's MAIN entry, with
     * data's JSON fields as extras.
     */
    public void handlePush(int id, String title, String message, int type, String data, boolean allowRepeat, String taskId)
    {
        LogUtil.debug("ID : " + id + ", title :" + title + ", message : " + message + ", type : " + type + ", data : " + data + ", allowRepeat :" + allowRepeat);
        // When allowRepeat is set, the id is not recorded, so it neither blocks later copies nor
        // raises the maximum that reportPushEvent sends.
        if ((allowRepeat) || (recordPushId(id))) {
            switch (type) {
                case 1:
                    Intent intent = new Intent("android.intent.action.VIEW");

                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.addCategory("android.intent.category.BROWSABLE");

                    Uri uri = Uri.parse(data);
                    intent.setDataAndType(uri, null);

                    showNotification(taskId, type, id, title, message, intent, null, null);
                    break;
                case 2:
                    try {
                        JSONObject object = new JSONObject(data);
                        Intent appIntent = null;
                        // optString gives "" for a missing "uri", and that selects a bare intent
                        // targeted only by package and class.
                        String url = object.optString("uri");
                        if ((url != null) && (url.length() > 0)) {
                            appIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        } else {
                            appIntent = new Intent();
                        }

                        String pkgName = object.optString("package");
                        appIntent.setPackage(pkgName);

                        String className = object.optString("class");
                        ComponentName cName = null;
                        // A component is built only when "class" is present. Otherwise
                        // showNotification resolves the target by package and uri.
                        if ((className != null) && (className.length() > 0)) {
                            cName = new ComponentName(pkgName, className);
                        }

                        JSONObject paramsObject = object.optJSONObject("params");
                        HashMap params = null;

                        if (null != paramsObject) {
                            params = new HashMap();
                            Iterator keys = paramsObject.keys();

                            while (keys.hasNext()) {
                                String key = (String)keys.next();
                                Object value = paramsObject.opt(key);
                                params.put(key, value);
                            }
                        }

                        showNotification(taskId, type, id, title, message, appIntent, cName, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    HashMap params = null;
                    try
                    {
                        JSONObject paramsObject = new JSONObject(data);
                        if (null != paramsObject) {
                            params = new HashMap();
                            Iterator keys = paramsObject.keys();

                            while (keys.hasNext()) {
                                String key = (String)keys.next();
                                Object value = paramsObject.opt(key);
                                params.put(key, value);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent other = new Intent("android.intent.action.MAIN");
                    // Limiting the MAIN intent to this app's package makes showNotification
                    // resolve one of this app's own activities.
                    other.setPackage(this.context.getPackageName());
                    showNotification(taskId, type, id, title, message, other, null, params);
            }
        }
    }

    /**
     * Sends the largest push id recorded so far (0 if none) and the time in whole seconds. For
     * example, 3999 ms is sent as "3".
     */
    public void reportPushEvent(int eventType)
    {
        String pushId = "" + getMaxPushId();
        String eventTime = System.currentTimeMillis() / 1000L + "";
        String pushUrl = ServerConfig.getPushUrl();
        GameParams gParams = new GameParams("post", pushUrl, "");

        gParams.setContext(this.context);
        gParams.addIntParam("type", eventType);
        gParams.addParam("id", pushId);
        gParams.addParam("time", eventTime);

        MobUserManager manager = MobUserManager.getInstance();
        // The user id falls back to "0" when there is no manager or no current user.
        if ((null != manager) && (null != manager.getCurrentUserId())) {
            gParams.addParam("user_id", manager.getCurrentUserId());
        } else {
            gParams.addParam("user_id", "0");
        }
        gParams.addParam("device_id", getInstance().getToken());
        gParams.addDeviceParams(DeviceInfo.getInstance(this.context));
        // The reply arrives at requestDidSuccess or requestDidFailed on this object.
        gParams.setListener(this);
        gParams.execute();
    }

    @Override
    public void requestDidSuccess(ApiRequest request, String response)
    {
        try {
            JSONObject object = new JSONObject(response);
            // Only status 1 is processed. Any other status, or a reply that is not JSON, leaves
            // the listener without any interval call.
            int status = object.optInt("status");

            if (status == 1) {
                JSONArray dataArray = object.optJSONArray("data");

                if (dataArray != null) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject pushObject = dataArray.getJSONObject(i);

                        String title = pushObject.optString("title");
                        String message = pushObject.optString("message");

                        // Missing fields default to "" or 0, and a missing allow_repeat means the
                        // id is de-duplicated.
                        int id = pushObject.optInt("id");
                        int type = pushObject.optInt("type");
                        String data = pushObject.optString("data");
                        boolean allowRepeat = pushObject.optBoolean("allow_repeat", false);
                        String taskId = pushObject.optString("task_id");

                        handlePush(id, title, message, type, data, allowRepeat, taskId);
                    }
                }
                // The key is read as "Interval" and gives -1 when absent, the same value that
                // requestDidFailed reports.
                int interval = object.optInt("Interval", -1);
                if (this.listener != null)
                    this.listener.onIntervalReceived(interval);
            }
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void requestDidFailed(ApiRequest request) {
        if (this.listener != null)
            this.listener.onIntervalReceived(-1);
    }

    @Override
    public void requestDidStart(ApiRequest request)
    {
    }
}
