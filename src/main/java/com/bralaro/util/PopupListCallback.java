/*
 * Handles the response listing candidate popup ads. Each entry in the response's data array is
 * filtered, and the survivors are shown together in one FullDialog. The filter uses the ids
 * already shown today from PopupMessageManager's shared state, the user state given at
 * construction, the account type, the paid total stored in the paidUsd preferences, and the server
 * clock. popupType "2" marks an exit popup: when nothing is shown, or parsing fails, the SDK exit
 * is completed instead.
 */
package com.bralaro.util;

import android.app.Activity;

import com.ixrodex.sdk.EventDispatcher;
import com.bralaro.account.MobUserManager;
import com.bralaro.dialog.FullDialog;
import com.bralaro.request.ApiRequest;
import com.bralaro.request.RequestListener;
import com.bralaro.sdks.game.BralaRoSDK;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class PopupListCallback implements RequestListener {
    private final Activity activity;
    private final int userState;
    private final String popupType;

    PopupListCallback(Activity activity, int userState, String popupType) {
        this.activity = activity;
        this.userState = userState;
        this.popupType = popupType;
    }

    @Override
    public void requestDidStart(ApiRequest apiRequest) {}

    @Override
    public void requestDidSuccess(ApiRequest apiRequest, String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONArray array = object.getJSONArray("data");
            boolean isShow = false;
            // The paid total is stored as a string: a missing value reads as 0, and an unparsable
            // one throws into the catch below.
            double money = Double.parseDouble(
                    activity.getSharedPreferences("paidUsd", Activity.MODE_PRIVATE)
                            .getString("paidUsd", "0"));
            JSONArray adArray = new JSONArray();

            for (int j = 0; j < array.length(); j++) {
                // Reset for each entry, so every entry starts as shown unless it is excluded
                // below.
                isShow = true;
                JSONObject listObj = array.getJSONObject(j);
                JSONObject dataObj = listObj.getJSONObject("data");
                String sId = listObj.getString("id");

                // When an ad has already been shown today, an entry whose id is in the stored ids
                // set is skipped; a missing set excludes nothing.
                if (PopupMessageManager.adShownToday) {
                    Set<String> adSet = PopupMessageManager.incomeAdPrefs
                            .getStringSet("ids", null);
                    if (adSet != null) {
                        Iterator iterator = adSet.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().toString().equals(sId)) {
                                isShow = false;
                            }
                        }
                    }
                }

                if (isShow) {
                    double rechargeMin = dataObj.getDouble("recharge_min");
                    double rechargeMax = dataObj.getDouble("recharge_max");
                    int status = listObj.getInt("status");
                    long startedAt = listObj.getLong("started_at");
                    long endedAt = listObj.getLong("ended_at");
                    int accountType = dataObj.getInt("account_type");
                    int openUserState = dataObj.getInt("open_user_state");
                    // The server clock is in milliseconds; dividing by 1000 puts it in seconds,
                    // like started_at and ended_at.
                    long serverTime = EventDispatcher.INSTANCE.currentServerTime() / 1000L;

                    // Fills the shared current user the first time it is needed.
                    if (PopupMessageManager.currentUser == null) {
                        PopupMessageManager.currentUser =
                                MobUserManager.getInstance().getCurrentUser();
                    }

                    boolean stateMatch = false;
                    // For user state 3, only entries with open_user_state 3 qualify; for any other
                    // state, entries with open_user_state 0 or 2 qualify. So userState 1 with
                    // open_user_state 3 is rejected.
                    if (userState == 3) {
                        if (userState == openUserState) stateMatch = true;
                    } else {
                        if (openUserState == 0) stateMatch = true;
                        if (!stateMatch && openUserState == 2) stateMatch = true;
                    }

                    boolean show = false;
                    if (status == 1 && PopupMessageManager.isAccountTypeMatch(accountType) && stateMatch) {
                        // When both recharge bounds truncate to 0 there is no spend limit;
                        // otherwise money must lie within the bounds inclusive, e.g. min 10 and
                        // max 50 need 10 ≤ money ≤ 50.
                        if ((int) rechargeMax == 0 && (int) rechargeMin == 0) {
                            // A zero time bound is open. Only ended_at set shows until the end;
                            // only started_at set shows from the start on; both zero always shows;
                            // both set needs the inclusive window. Started 100, ended 200 and
                            // server time 150 shows.
                            if (startedAt == 0 && endedAt != 0) {
                                if (serverTime <= endedAt) show = true;
                            } else if (startedAt != 0 && endedAt == 0) {
                                if (serverTime >= startedAt) show = true;
                            } else if (startedAt == 0 && endedAt == 0) {
                                show = true;
                            } else if (serverTime >= startedAt && serverTime <= endedAt) {
                                show = true;
                            }
                        } else if (rechargeMin <= money && money <= rechargeMax) {
                            if (startedAt == 0 && endedAt != 0) {
                                if (serverTime <= endedAt) show = true;
                            } else if (startedAt != 0 && endedAt == 0) {
                                if (serverTime >= startedAt) show = true;
                            } else if (startedAt == 0 && endedAt == 0) {
                                show = true;
                            } else if (serverTime >= startedAt && serverTime <= endedAt) {
                                show = true;
                            }
                        }
                    }

                    if (show) {
                        adArray.put(listObj);
                    }
                }
            }

            // All matching entries go into a single dialog, kept in shared state so other code can
            // reach it.
            if (adArray.length() > 0) {
                PopupMessageManager.adDialog = new FullDialog(activity, adArray);
                PopupMessageManager.adDialog.show();
            } else if (popupType.equals("2")) {
                BralaRoSDK.getInstance().didExitSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse or missing-key error also completes an exit popup's exit; other popup types
            // only log the error.
            if (popupType.equals("2")) {
                BralaRoSDK.getInstance().didExitSuccess();
            }
        }
    }

    @Override
    public void requestDidFailed(ApiRequest apiRequest) {}
}
