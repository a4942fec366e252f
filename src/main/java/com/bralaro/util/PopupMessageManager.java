/*
 * Fetches popup and account-message data from the server and filters it against the current user's
 * account type, level, locally recorded paid amount and the server clock. Matching popups and
 * messages are stored through SqlliteUtil, and timers are scheduled that later select stored
 * popups by online time. requestRollPopups registers the event listener and posts to /splash/roll,
 * while showPopup posts a popup type to /splash/popup. The static currentUser is shared state that
 * every filter reads, so it must be set by one of these calls, or by buildAccountMessage's
 * fallback, before responses are parsed. Dates and time windows use server time in seconds, except
 * the stored onlineTime stamp.
 */
package com.bralaro.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norretro.floatmenu.FloatMenuManager;
import com.ixrodex.router.ActionHandler;
import com.ixrodex.sdk.EventDispatcher;
import com.bralaro.account.MobUserManager;
import com.bralaro.account.login.AccountRequest;
import com.bralaro.account.po.AccountMessageBo;
import com.bralaro.account.po.MobUser;
import com.bralaro.account.po.PopupBo;
import com.bralaro.net.ServerConfig;
import com.bralaro.dialog.FullDialog;
import com.bralaro.sdks.game.BralaRoSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as an ActionHandler whose handle posts an AutoPopupRunnable when a user is logged in.
 */
@SuppressLint("NewApi")
public class PopupMessageManager implements ActionHandler {


    /**
     * Set to true by showPopup when the stored ad time falls on today's server date; no code here
     * sets it back to false.
     */
    static boolean adShownToday = false;
    /**
     * Preferences file "income_ad", holding the last ad time under the key income_ad and the user
     * it belongs to under user_id.
     */
    static SharedPreferences incomeAdPrefs;
    /**
     * Shared by parsePopups, buildAccountMessage, getPopupsByOnlineTime and isAccountTypeMatch,
     * which all read its level or type.
     */
    static MobUser currentUser;
    static FullDialog adDialog;

    public static FullDialog getAdDialog() {
        return adDialog;
    }

    /**
     * Flags adShownToday when the stored ad time is on today's date, then, for a logged-in user
     * only, posts the popup type to /splash/popup with a PopupListCallback that carries the
     * activity, user state and type.
     */
    public static void showPopup(Activity activity, String popupType, int userState) {
        // Preferences come from the SDK's activity, not from the activity argument; with no stored
        // time the default 0 is the epoch, whose date never equals today.
        incomeAdPrefs = BralaRoSDK.getInstance().getActivity().getSharedPreferences("income_ad", Context.MODE_PRIVATE);//0
        long lastTime = incomeAdPrefs.getLong("income_ad", 0);
        String savedUserId = incomeAdPrefs.getString("user_id", null);
        // Days are compared as yyyy-MM-dd strings in the default time zone, so two times hours
        // apart on the same calendar day give equal strings.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = simpleDateFormat.format(EventDispatcher.INSTANCE.currentServerTime());
        String lastDay = simpleDateFormat.format(new Date(lastTime));
        currentUser = MobUserManager.getInstance().getCurrentUser();
        // Passes when no user id is saved or when the saved id equals the current user's id; a
        // saved id with no current user fails, and adShownToday then keeps its previous value.
        if (TextUtils.isEmpty(savedUserId) || (!TextUtils.isEmpty(savedUserId) && currentUser != null && savedUserId.equals(currentUser.getUserid()))) {
            if (today.equals(lastDay)) {
                adShownToday = true;
            }
        }

        Hashtable<String, String> params = new Hashtable<String, String>();
        // Without a current user no request is sent.
        if (currentUser != null) {
            params.put("account", currentUser.getUserid());
            params.put("client_id", ServerConfig.clientId);
            params.put("package", activity.getPackageName());
            params.put("platform", "android");
            params.put("releasePlatform", CommonUtil.getEnvironmentName());
            params.put("server", currentUser.getServerId());
            params.put("popupType", popupType);
            AccountRequest request = AccountRequest.buildPost(ServerConfig.getApiUrl(),
                    "/splash/popup",
                    params);
            request.setSignatureField("signature");
            request.setListener(new PopupListCallback(activity,userState,popupType));
            request.execute();
        }
    }

    /**
     * Runs on every requestRollPopups call, each time passing a fresh PopupMessageHandler for
     * event 20008.
     */
    private static void registerEventListener() {
        EventDispatcher.INSTANCE.addListener(20008, new PopupMessageHandler());
    }

    /**
     * 请求 /splash/roll 弹窗数据
     */
    public static void requestRollPopups(MobUser currentUser, Activity activity) {
        // The listener is registered and currentUser is overwritten even when the user is null,
        // though the request is sent only for a non-null user.
        registerEventListener();
        PopupMessageManager.currentUser = currentUser;
        Hashtable<String, String> params = new Hashtable<String, String>();
        // Unlike showPopup, this request carries no account or popupType, only client, package,
        // platform, environment and server.
        if (currentUser != null) {
            params.put("client_id", ServerConfig.clientId);
            params.put("package", activity.getPackageName());
            params.put("platform", "android");
            params.put("releasePlatform", CommonUtil.getEnvironmentName());
            params.put("server", currentUser.getServerId());
            AccountRequest request = AccountRequest.buildPost(ServerConfig.getApiUrl(),
                    "/splash/roll",
                    params);
            request.setSignatureField("signature");
            request.setListener(new PopupSyncCallback());
            request.execute();

        }
    }

    /**
     * Each element of the response's data array is read twice, once by parsePopups as a popup
     * candidate and once by buildAccountMessage as a list message, so one entry can become both.
     * Any exception in the message loop aborts the rest, including the popup saving, and is only
     * printed.
     */
    static void saveServerMessages(JSONObject jsonObject) {
        try {
            List<AccountMessageBo> messageBoList = new ArrayList<>();
            // parsePopups yields null on any parse failure; the size check below then throws into
            // the outer catch, so nothing is saved.
            List<PopupBo> onlinePopupList = parsePopups(jsonObject, currentUser.getType());
            // Messages already marked read locally ("1") are passed in so that buildAccountMessage
            // can keep their read state.
            List<AccountMessageBo> localMessageBoList = SqlliteUtil.query(BralaRoSDK.getInstance().getContext(),
                    "1");
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject message = jsonArray.getJSONObject(i);
                // The nested data object holds content and targeting fields; the outer object
                // holds id, status, creation time and the end time.
                JSONObject json = message.getJSONObject("data");
                AccountMessageBo accountMessageBo = buildAccountMessage(json, message, localMessageBoList);
                if (accountMessageBo != null) {
                    messageBoList.add(accountMessageBo);
                }
            }
            if (onlinePopupList.size() > 0) {
                try {
                    List<PopupBo> newPopupBos = new ArrayList<>();
                    Context context = BralaRoSDK.getInstance().getContext();
                    // Stores the current device time in seconds, not server time, as the moment
                    // popups were received.
                    SharedPreferences onlineTime = context.getSharedPreferences("onlineTime", Context.MODE_PRIVATE);
                    onlineTime.edit().putLong("onlineTime", System.currentTimeMillis() / 1000).commit();
                    // The set collapses popups that share an online_time so only one timer is
                    // scheduled per value; online times 5, 5 and 10 give two timers.
                    HashSet<Integer> set = new HashSet();
                    for (PopupBo popup : onlinePopupList) {
                        set.add(popup.getOnlineTime());
                        newPopupBos.add(popup);
                    }
                    // Popups are saved before the timers start, so getPopupsByOnlineTime can find
                    // them in the database when a timer fires.
                    SqlliteUtil.saveList(newPopupBos, BralaRoSDK.getInstance().getContext());

                    //定时任务
                    Iterator<Integer> it = set.iterator();
                    while (it.hasNext()) {
                        int time = it.next();
                        // online_time is taken as minutes: a value of 5 gives a 300-second delay,
                        // and the minute value 5 itself is passed on to the task.
                        scheduleScrollAd(time, 60 * time);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (messageBoList.size() > 0) {
                SqlliteUtil.saveList(messageBoList, BralaRoSDK.getInstance().getContext());
            }
            List<AccountMessageBo> resultList = SqlliteUtil.query(BralaRoSDK.getInstance().getContext(),
                    "0");
            // The float menu count is the number of stored unread messages (read = "0") after this
            // save.
            FloatMenuManager.getInstance(BralaRoSDK.getInstance().getActivity()).setAccountNum(resultList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call creates a separate Timer and hands it to the task along with the online time;
     * delaySeconds * 1000 is computed in int, so it stays correct only up to 2,147,483 seconds.
     */
    public static void scheduleScrollAd(int onlineTime, int delaySeconds) {
        Timer timer = new Timer();
        ScrollAdTask scrollAdTask = new ScrollAdTask(timer, onlineTime);
        timer.schedule(scrollAdTask, delaySeconds * 1000);
    }

    /**
     * Returns a message only when the entry is active (status 1), its account type matches, the
     * user's level lies in the grade range and the paid amount fits the recharge range; otherwise
     * it returns null. Checked JSON exceptions are rethrown unchecked through sneakyThrow.
     */
    public static AccountMessageBo buildAccountMessage(JSONObject json, JSONObject message, List<AccountMessageBo> localMessageBoList) {
        try {
            AccountMessageBo accountMessageBo = null;
            if (currentUser == null)
                currentUser = MobUserManager.getInstance().getCurrentUser();
            int status = message.getInt("status");
            int account_type = json.getInt("account_type");
            double rechargeMax = json.getDouble("recharge_max");
            double rechargeMin = json.getDouble("recharge_min");
            int grade_min = json.getInt("grade_min");
            int grade_max = json.getInt("grade_max");


            int level = currentUser.getLevel();
            Context context = BralaRoSDK.getInstance().getActivity();
            SharedPreferences sharedPreferences = context.getSharedPreferences("paidUsd", Context.MODE_PRIVATE);
            // The paid amount is stored as a string under paidUsd; with nothing stored it parses
            // "0", so an unpaid user counts as 0.
            double rechargeMoney = Double.parseDouble(sharedPreferences.getString("paidUsd", "0"));
            boolean rechargeFlag = false;
            // Both limits zero means no recharge limit; rechargeMax is truncated to int for this
            // test, so a max of 0.5 with a min of 0 also counts as unlimited.
            if ((int) rechargeMax == 0 && rechargeMin == 0) {
                rechargeFlag = true;
            } else if (rechargeMoney >= rechargeMin && rechargeMoney <= rechargeMax) {
                rechargeFlag = true;
            }
            //等级判断
            if (grade_min == 0 && grade_max == 0) {
                grade_min = 5;//默认最小等级
                grade_max = 100;//默认最大等级
            }
            if (status == 1 && isAccountTypeMatch(account_type) && level >= grade_min && level <= grade_max && rechargeFlag) {
                accountMessageBo = new AccountMessageBo();
                accountMessageBo.setContent(json.getString("content"));
                accountMessageBo.setCreatedAtStr(TimeAgoUtil.getTimeAgo(message.getLong("create_time")));// 日期时间
                accountMessageBo.setId(message.getInt("id"));
                // An ended_at of 0 means no end; an ended_at in the past, compared in seconds
                // against server time, marks the message read so it never counts as unread.
                if (message.getLong("ended_at") != 0 && message.getLong("ended_at") < (EventDispatcher.INSTANCE.currentServerTime() / 1000)) {
                    accountMessageBo.setRead("1");
                } else {
                    // Otherwise the message is read only if its id already exists among the
                    // locally read messages; the loop writes "0" on each miss until a match sets
                    // "1" and breaks out.
                    if (localMessageBoList.size() > 0) {
                        for (AccountMessageBo localMessage : localMessageBoList) {
                            if (localMessage.getId() == accountMessageBo.getId()) {
                                accountMessageBo.setRead("1");
                                break;
                            } else {
                                accountMessageBo.setRead("0");
                            }
                        }
                    } else {
                        accountMessageBo.setRead("0");
                    }
                }
                accountMessageBo.setTitle(json.getString("title"));
                // markMessagesRead sends this type back to the server for each read message.
                accountMessageBo.setType("2");
                accountMessageBo.setTime(message.getLong("create_time"));
                accountMessageBo.setMessageType(2);
                accountMessageBo.setOpenType(json.getString("open_type"));
                accountMessageBo.setOpenUrl(json.getString("open_param"));
                // ended_at was already read above, so this inner catch only guards the setter.
                try {
                    accountMessageBo.setEndTime(message.getLong("ended_at"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return accountMessageBo;
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Copies fields without any filtering; recharge limits are kept as strings, which
     * getPopupsByOnlineTime later parses as doubles, and a missing key is rethrown unchecked.
     */
    static PopupBo parsePopup(JSONObject data, JSONObject popupInfo) {
        try {
            PopupBo popupBo = new PopupBo();
            popupBo.setContent(data.getString("content"));
            popupBo.setEnded_at(popupInfo.getLong("ended_at"));
            popupBo.setId(popupInfo.getInt("id"));
            popupBo.setRechargeMax(data.getString("recharge_max"));
            popupBo.setRechargeMin(data.getString("recharge_min"));
            popupBo.setStarted_at(popupInfo.getLong("started_at"));
            popupBo.setStatus(popupInfo.getInt("status"));
            popupBo.setTitle(data.getString("title"));
            popupBo.setOpenType(data.getString("open_type"));
            popupBo.setUrl(data.getString("open_param"));
            popupBo.setAccountType(data.getInt("account_type"));
            popupBo.setFrequency(data.getInt("frequency"));
            popupBo.setOnlineTime(data.getInt("online_time"));
            popupBo.setMaxLevel(data.getInt("grade_max"));
            popupBo.setMinLevel(data.getInt("grade_min"));
            return popupBo;
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 解析弹窗数据
     */
    public static List<PopupBo> parsePopups(JSONObject jsonObject, String type) {
        // Keeps an entry only when status is 1, its account type matches, the level lies within
        // grade_min to grade_max (with no 5 to 100 default here), the recharge rule passes and
        // server time lies in the start/end window. Returns null instead of a list if any entry
        // fails to parse.
        List<PopupBo> popupBos = null;
        try {
            popupBos = new ArrayList<>();
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject popupInfo = jsonArray.getJSONObject(i);
                    PopupBo popupBo = null;
                    long start = popupInfo.getLong("started_at");
                    long end = popupInfo.getLong("ended_at");
                    JSONObject data = popupInfo.getJSONObject("data");
                    double rechargeMax = data.getDouble("recharge_max");
                    double rechargeMin = data.getDouble("recharge_min");
                    int status = popupInfo.getInt("status");
                    // Server time is converted to seconds to match started_at and ended_at.
                    long time = EventDispatcher.INSTANCE.currentServerTime() / 1000;
                    int grade_min = data.getInt("grade_min");//最小等级
                    int grade_max = data.getInt("grade_max");//最大等级
                    int onlineTime = data.getInt("online_time");//在线时长
                    int level = currentUser.getLevel();
                    Context context = BralaRoSDK.getInstance().getActivity();
                    SharedPreferences sharedPreferences = context.getSharedPreferences("paidUsd", Context.MODE_PRIVATE);
                    double rechargeMoney = Double.parseDouble(sharedPreferences.getString("paidUsd", "0"));
                    int account_type = data.getInt("account_type");
                    boolean rechargeFlag = false;
                    if (status == 1 && isAccountTypeMatch(account_type)) {
                        // Limits that truncate to zero skip the recharge check; otherwise the paid
                        // amount must lie between min and max inclusive.
                        if ((int) rechargeMax == 0 && (int) rechargeMin == 0 && grade_min <= level && level <= grade_max) {
                            // A zero bound means that side of the window is open: with start 0 and
                            // end 1700, a time of 1600 passes and 1800 fails; with both set, the
                            // time must lie between them inclusive.
                            if (start == 0 && end != 0) {
                                if (time <= end) {
                                    rechargeFlag = true;
                                }
                            } else if (start != 0 && end == 0) {
                                if (time >= start) {
                                    rechargeFlag = true;
                                }
                            } else if (start == 0 && end == 0) {
                                rechargeFlag = true;
                            } else if (time >= start && time <= end) {
                                rechargeFlag = true;
                            }
                        } else if (rechargeMin <= rechargeMoney && rechargeMoney <= rechargeMax) {
                            //账户类型,充值金额达标，等级，都达标，才显示弹窗，否则所有条件都发到列表消息去显示
                            if (grade_min <= level && level <= grade_max) {
                                if (start == 0 && end != 0) {
                                    if (time <= end) {
                                        rechargeFlag = true;
                                    }
                                } else if (start != 0 && end == 0) {
                                    if (time >= start) {
                                        rechargeFlag = true;
                                    }
                                } else if (start == 0 && end == 0) {
                                    rechargeFlag = true;
                                } else if (time >= start && time <= end) {
                                    rechargeFlag = true;
                                }
                            }
                        }
                    }
                    if (rechargeFlag) {
                        popupBo = parsePopup(data, popupInfo);
                        if (popupBo != null) {
                            popupBos.add(popupBo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A single bad entry discards the whole list, not just that entry.
            popupBos = null;
        }
        return popupBos;
    }

    /**
     * 处理事件通信
     */
    @Override
    public boolean handle(Context context, String type, String value, Object params) {
        // Returns true and posts an AutoPopupRunnable on the SDK's handler only when a current
        // user exists; the type, value and params arguments play no part in the result.
        boolean result = false;
        if (MobUserManager.getInstance() == null || MobUserManager.getInstance().getCurrentUser() == null) {

        } else {
            BralaRoSDK.getInstance().getHandler().post(new AutoPopupRunnable(this));
            result = true;
        }
        return result;
    }

    /**
     * Sends every locally read message as a type and id pair in a JSON array under the _d
     * parameter to /message/markRead; nothing is sent when there are no read messages or no user.
     */
    public static void markMessagesRead(final MobUser currentUser, Context context) {
        List<AccountMessageBo> resultList = SqlliteUtil.query(context, "1");
        if (resultList.size() > 0) {
            JSONArray body = new JSONArray();
            for (AccountMessageBo tmp : resultList) {
                try {
                    JSONObject item = new JSONObject();
                    item.put("type", tmp.getType());
                    item.put("id", tmp.getId());
                    body.put(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String _d = body.toString();
            if (currentUser != null && !TextUtils.isEmpty(_d)) {
                Hashtable<String, String> params = new Hashtable<String, String>();
                params.put("account", currentUser.getUserid());
                params.put("_d", _d);
                params.put("client_id", ServerConfig.clientId);
                params.put("platform", "android");
                params.put("releasePlatform", CommonUtil.getEnvironmentName());
                AccountRequest request = AccountRequest.buildPost(ServerConfig.getApiUrl(),
                        "/message/markRead",
                        params);
                request.setSignatureField("signature");
                request.setListener(new EmptyRequestCallback());
                request.execute();
            }
        }
    }

    /**
     * Reads all stored popups and keeps those that are active (status 1), whose online time equals
     * the argument, and that pass the same recharge, level and time-window rules as parsePopups.
     * Unlike parsePopups, zero grade bounds default to 5 to 100. Returns null rather than an empty
     * list when no popups are stored.
     */
    public static List<PopupBo> getPopupsByOnlineTime(Context context, int onlineTime) {
        List<PopupBo> result = new ArrayList<>();
        List<PopupBo> dbPopups = SqlliteUtil.queryAll(BralaRoSDK.getInstance().getContext(), PopupBo.class, null);
        if (dbPopups.size() == 0) {
            return null;
        }
        // One server time in seconds is used for every popup in this pass.
        long curtime = EventDispatcher.INSTANCE.currentServerTime() / 1000;
        for (PopupBo popup : dbPopups) {
            long start = popup.getStarted_at();
            long end = popup.getEnded_at();
            //充值金额
            Context activityContext = BralaRoSDK.getInstance().getActivity();
            SharedPreferences sharedPreferences = activityContext.getSharedPreferences("paidUsd", Context.MODE_PRIVATE);
            // The paid amount and level are read again for each popup; currentUser must be set.
            double rechargeMoney = Double.parseDouble(sharedPreferences.getString("paidUsd", "0"));
            // The stored recharge limits are strings; a non-numeric value throws
            // NumberFormatException out of this method.
            double rechargeMax = Double.parseDouble(popup.getRechargeMax());
            double rechargeMin = Double.parseDouble(popup.getRechargeMin());
            int level = currentUser.getLevel();
            int grade_min = popup.getMinLevel();
            int grade_max = popup.getMaxLevel();
            int popupOnlineTime = popup.getOnlineTime();
            if (grade_min == 0 && grade_max == 0) {
                grade_min = 5;
                grade_max = 100;
            }
            // The exact match on online time ties these popups to the timer scheduled for that
            // value in saveServerMessages.
            if (popup.getStatus() == 1 && popupOnlineTime == onlineTime) {
                //如果最低值最高值同时等于0，表示充值金额没有限制
                if (rechargeMax == 0 && rechargeMin == 0 && grade_min <= level && level <= grade_max) {
                    //没开始时间，有结束时间
                    if (start == 0 && end != 0) {
                        //小于结束时间
                        if (curtime <= end) {
                            result.add(popup);
                        }

                    } else if (start != 0 && end == 0) {
                        if (curtime >= start) {
                            result.add(popup);
                        }
                    } else if (start == 0 && end == 0) {
                        result.add(popup);
                    } else if (curtime >= start && curtime <= end) {
                        result.add(popup);
                    }
                } else if (rechargeMin <= rechargeMoney && rechargeMoney <= rechargeMax &&
                        grade_min <= level && level <= grade_max) {
                    if (start == 0 && end != 0) {
                        //小于结束时间
                        if (curtime <= end) {
                            result.add(popup);
                        }

                    } else if (start != 0 && end == 0) {
                        if (curtime >= start) {
                            result.add(popup);
                        }

                    } else if (start == 0 && end == 0) {
                        result.add(popup);
                    } else if (curtime >= start && curtime <= end) {
                        result.add(popup);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Account type 0 matches every user, 2 matches users whose type is "0", and 1 matches any
     * other user type; a user of type "1" thus sees types 0 and 1 but not 2. currentUser must be
     * non-null unless accountType is 0.
     */
    public static boolean isAccountTypeMatch(int accountType) {
        boolean typeFlag = false;
        if (accountType == 0) {
            typeFlag = true;
        } else if (currentUser.getType().equals("0")) {
            if (accountType == 2) {
                typeFlag = true;
            }
        } else {
            if (accountType == 1) {
                typeFlag = true;
            }
        }
        return typeFlag;
    }

    // 重新抛出受检异常而不声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original checked exception propagates
        // unchanged; the RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
