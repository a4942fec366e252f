/*
 * Reacts to a pushed popup event in three steps, in this order. First it refreshes the stored
 * account message for the event's id. Next it stores or updates the popup when the popup applies
 * to the current user, judged by status, account type, user level, the paid total in the paidUsd
 * preferences and the server clock. Last it schedules delayed work from the event's online_time,
 * through PopupMessageManager.scheduleScrollAd and a one-shot AccountMessageTask. A missing key or
 * parse failure is printed and stops handling at that point, so the later steps are skipped.
 */
package com.bralaro.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.norretro.sdkview.ShowScrollAdView;
import com.ixrodex.sdk.EventDispatcher;
import com.ixrodex.sdk.EventListener;
import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.AccountMessageBo;
import com.bralaro.account.po.MobUser;
import com.bralaro.account.po.PopupBo;
import com.bralaro.sdks.game.BralaRoSDK;

import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

class PopupMessageHandler implements EventListener {
    PopupMessageHandler() {}

    @Override
    public void onEvent(JSONObject data) {
        // The user's level is needed below; a null user throws into the catch after the account
        // message step has already run.
        MobUser user = MobUserManager.getInstance().getCurrentUser();
        boolean isShow = false;

        try {
            long startedAt = data.getLong("started_at");
            long endedAt = data.getLong("ended_at");
            int id = data.getInt("id");
            int status = data.getInt("status");
            JSONObject dataObj = data.getJSONObject("data");

            // buildAccountMessage gets the data object, the event and the stored account messages
            // queried with "1". A non-null result is saved; a null result deletes the stored
            // message with this id.
            AccountMessageBo accountMsg = PopupMessageManager.buildAccountMessage(dataObj, data,
                    SqlliteUtil.query(BralaRoSDK.getInstance().getContext(), "1"));
            if (accountMsg != null) {
                SqlliteUtil.saveObject(accountMsg, BralaRoSDK.getInstance().getContext());
            } else {
                SqlliteUtil.deleteById(BralaRoSDK.getInstance().getContext(),
                        AccountMessageBo.class, id);
            }

            String title = dataObj.getString("title");
            String content = dataObj.getString("content");
            double rechargeMin = dataObj.getDouble("recharge_min");
            double rechargeMax = dataObj.getDouble("recharge_max");
            String openType = dataObj.getString("open_type");
            int accountType = dataObj.getInt("account_type");
            int frequency = dataObj.getInt("frequency");
            int gradeMin = dataObj.getInt("grade_min");
            int gradeMax = dataObj.getInt("grade_max");
            int onlineTime = dataObj.getInt("online_time");

            // In seconds, to compare with started_at and ended_at.
            long serverTime = EventDispatcher.INSTANCE.currentServerTime() / 1000L;
            int currentUserLevel = user.getLevel();
            double paidUsd = Double.parseDouble(
                    BralaRoSDK.getInstance().getActivity()
                            .getSharedPreferences("paidUsd", Activity.MODE_PRIVATE)
                            .getString("paidUsd", "0"));

            // Both spend cases also require the user level to lie within grade_min and grade_max
            // inclusive, e.g. level 12 with grades 10 to 20 passes. This path has no user-state
            // check.
            if (status == 1 && PopupMessageManager.isAccountTypeMatch(accountType)) {
                // When both recharge bounds truncate to 0 there is no spend limit; otherwise
                // paidUsd must lie within them, inclusive.
                if ((int) rechargeMax == 0 && (int) rechargeMin == 0) {
                    if (currentUserLevel >= gradeMin && currentUserLevel <= gradeMax) {
                        // A zero time bound is open: end only, start only, neither (always shown)
                        // or both (an inclusive window).
                        if (startedAt == 0 && endedAt != 0) {
                            if (serverTime <= endedAt) isShow = true;
                        } else if (startedAt != 0 && endedAt == 0) {
                            if (serverTime >= startedAt) isShow = true;
                        } else if (startedAt == 0 && endedAt == 0) {
                            isShow = true;
                        } else if (serverTime >= startedAt && serverTime <= endedAt) {
                            isShow = true;
                        }
                    }
                } else if (rechargeMin <= paidUsd && paidUsd <= rechargeMax
                        && currentUserLevel >= gradeMin && currentUserLevel <= gradeMax) {
                    if (startedAt == 0 && endedAt != 0) {
                        if (serverTime <= endedAt) isShow = true;
                    } else if (startedAt != 0 && endedAt == 0) {
                        if (serverTime >= startedAt) isShow = true;
                    } else if (startedAt == 0 && endedAt == 0) {
                        isShow = true;
                    } else if (serverTime >= startedAt && serverTime <= endedAt) {
                        isShow = true;
                    }
                }
            }

            if (isShow) {
                // The stored list comes from the scroll ad view; when it is empty, the popup is
                // parsed fresh from the event and saved.
                List<PopupBo> popupList = ShowScrollAdView.getPopupBoList();
                if (popupList == null || popupList.size() == 0) {
                    PopupBo popupBo = PopupMessageManager.parsePopup(dataObj, data);
                    SqlliteUtil.saveObject(popupBo, BralaRoSDK.getInstance().getContext());
                } else {
                    boolean exists = false;
                    // Every stored entry with this id is overwritten from the event and updated;
                    // the loop does not stop at the first match.
                    for (int j = 0; j < popupList.size(); j++) {
                        PopupBo popupBo = popupList.get(j);
                        if (popupBo.getId() == id) {
                            exists = true;
                            popupBo.setId(id);
                            popupBo.setContent(content);
                            popupBo.setEnded_at(endedAt);
                            popupBo.setRechargeMax(String.valueOf(rechargeMax));
                            popupBo.setRechargeMin(String.valueOf(rechargeMin));
                            popupBo.setStarted_at(startedAt);
                            popupBo.setStatus(status);
                            popupBo.setTitle(title);
                            popupBo.setOpenType(openType);
                            popupBo.setAccountType(accountType);
                            popupBo.setFrequency(frequency);
                            popupBo.setMaxLevel(gradeMax);
                            popupBo.setMinLevel(gradeMin);
                            popupBo.setOnlineTime(onlineTime);
                            SqlliteUtil.updateById(popupBo,
                                    BralaRoSDK.getInstance().getActivity());
                        }
                    }
                    // No stored entry had this id, so a new record is built from the same fields
                    // and saved.
                    if (!exists) {
                        PopupBo popupBo = new PopupBo();
                        popupBo.setId(id);
                        popupBo.setContent(content);
                        popupBo.setEnded_at(endedAt);
                        popupBo.setRechargeMax(String.valueOf(rechargeMax));
                        popupBo.setRechargeMin(String.valueOf(rechargeMin));
                        popupBo.setStarted_at(startedAt);
                        popupBo.setStatus(status);
                        popupBo.setTitle(title);
                        popupBo.setOpenType(openType);
                        popupBo.setAccountType(accountType);
                        popupBo.setFrequency(frequency);
                        popupBo.setMaxLevel(gradeMax);
                        popupBo.setMinLevel(gradeMin);
                        popupBo.setOnlineTime(onlineTime);
                        SqlliteUtil.saveObject(popupBo, BralaRoSDK.getInstance().getActivity());
                    }
                }
            }

            // The scheduling step runs whether or not the popup applied.
            SharedPreferences prefs = BralaRoSDK.getInstance().getContext()
                    .getSharedPreferences("onlineTime", Activity.MODE_PRIVATE);
            long lastTime = prefs.getLong("onlineTime", 0L);
            long timeout = onlineTime * 60;
            // All values are in seconds: remaining = lastTime + online_time*60 − now. With
            // lastTime 1000, online_time 5 and now 1100: 300 − 1100 = −800, and 1000 − 800 = 200
            // seconds. A lastTime of 0 gives a large negative result.
            long elapsed = timeout - System.currentTimeMillis() / 1000L;
            int remaining = (int) (lastTime + elapsed);

            // Only a positive remaining time schedules the scroll ad and the AccountMessageTask;
            // the task fires once after remaining seconds and then cancels its own Timer.
            if (remaining > 0) {
                PopupMessageManager.scheduleScrollAd(onlineTime, remaining);
                Timer timer = new Timer();
                timer.schedule(new AccountMessageTask(this, timer), remaining * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
