/*
 * Singleton that decides which level-gated message the current user sees. initialize stores the
 * application context, registers event listeners once and posts a request for level messages,
 * whose reply goes to the task-list callback. loadPending fills an id-to-message map from the
 * cache, and onLevelChanged picks an eligible unread entry from it as the float menu's current
 * message. dispatchMessage queues one incoming message and schedules its expiry. Eligibility
 * follows a single rule: gradeMin up to the level, gradeMax 0 or at least the level, and
 * accountType 0 or matching the user.
 */
package com.norretro.floatmenu;

import android.content.Context;

import com.ixrodex.sdk.EventDispatcher;
import com.bralaro.account.MobUserManager;
import com.bralaro.account.login.AccountRequest;
import com.bralaro.account.po.AccountMessageBo;
import com.bralaro.account.po.MobUser;
import com.bralaro.net.ServerConfig;
import com.bralaro.request.ApiRequest;
import com.bralaro.util.CommonUtil;
import com.bralaro.util.SqlliteUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;

import org.json.JSONObject;

public enum LevelNotifier
{
    INSTANCE;

    /**
     * The enum constructor runs once, so every initialize call reuses the same request callback.
     */
    private LevelNotifier()
    {
        callback = new TaskListCallback(this);
        initialized = false;
    }

    /**
     * Can be called repeatedly. Listeners are registered only on the first call, guarded by
     * splashListener being null, but the level request is posted every time.
     */
    public void initialize(Context context)
    {
        appContext = context.getApplicationContext();
        initialized = true;
        if(splashListener == null)
        {
            splashListener = new TaskEventCallback(this);
            // One user-state listener is registered, and one task-event listener is shared between
            // two event ids.
            EventDispatcher.INSTANCE.addListener(20002, new UserStateCallback(this));
            EventDispatcher.INSTANCE.addListener(20006, splashListener);
            EventDispatcher.INSTANCE.addListener(20009, splashListener);
        }
        Hashtable<String,String> params = new Hashtable();
        params.put("releasePlatform", CommonUtil.getEnvironmentName());
        // The request carries the release platform as its only parameter and names "signature" as
        // its signature field.
        ApiRequest request = AccountRequest.buildPost(ServerConfig.getApiUrl(),"/splash/level",params).setSignatureField("signature");
        request.setListener(callback);
        request.execute();
    }

    /**
     * Uses appContext, so initialize must have run first. Without a current user nothing changes,
     * because the read flag is stored under a user-specific key; otherwise the cache is updated,
     * then the database.
     */
    public void markAsRead(LevelMessage message)
    {
        MobUser mobuser = MobUserManager.getInstance().getCurrentUser();
        if(mobuser != null)
        {
            message.read = true;
            LevelMessage.saveToCache(appContext,message.id+"",message.toJson(mobuser));
            saveMessage(appContext,message);
        }
    }

    // Rebuilds the pending map from the cache, keeping only messages active at the current server time.
    public void loadPending(Context context)
    {
        // The map is created lazily. Without a current user it keeps its previous contents.
        if(pending == null)
            pending = new HashMap<String, LevelMessage>();
        MobUser user = MobUserManager.getInstance().getCurrentUser();
        if(user != null)
        {
            pending.clear();
            JSONObject cache = LevelMessage.loadCache(context);
            Iterator iterator = cache.keys();
            long timestamp = EventDispatcher.INSTANCE.currentServerTime();
            do
            {
                if(!iterator.hasNext())
                    break;
                String id = (String)iterator.next();
                LevelMessage msg = LevelMessage.fromJson(cache.optJSONObject(id),user);
                // Both bounds are exclusive. With server time 5000, a start of 5000 is dropped
                // while a start of 4999 with an end of 5001 is kept; a missing end of 0 always
                // drops the message.
                if(msg.startedAt < timestamp && msg.endedAt > timestamp)
                    pending.put(id,msg);
            } while(true);
        }
    }

    /**
     * Returns early when the saved flag is set. A message whose id is not yet stored is inserted,
     * with its creation time reset to the current server time; an existing row is updated. End
     * time and time are stored in seconds, while the creation string holds milliseconds.
     */
    private void saveMessage(Context context,LevelMessage levelMessage)
    {
        if(!levelMessage.saved)
        {
            AccountMessageBo messageBo = new AccountMessageBo();
            messageBo.setTitle(levelMessage.content);
            messageBo.setContent(levelMessage.content);
            messageBo.setOpenType(levelMessage.openType+"");
            messageBo.setOpenUrl(levelMessage.openParam);
            messageBo.setId(levelMessage.id);
            messageBo.setRead("1");
            messageBo.setMessageId(new StringBuilder().append(levelMessage.id).toString());
            messageBo.setType("3");
            messageBo.setCreatedAtStr(new StringBuilder().append(levelMessage.startedAt).toString());
            // Dividing by 1000 turns milliseconds into seconds, so 1500000 ms is stored as 1500.
            messageBo.setEndTime(levelMessage.endedAt / 1000l);
            messageBo.setTime(EventDispatcher.INSTANCE.currentServerTime() / 1000l);
            if(SqlliteUtil.isAbsentById(AccountMessageBo.class,context,levelMessage.id))
            {
                messageBo.setCreatedAtStr(new StringBuilder().append(EventDispatcher.INSTANCE.currentServerTime()).toString());
                SqlliteUtil.saveObject(messageBo,context);
            }else{
                SqlliteUtil.updateById(messageBo,context);
            }
        }
    }


    /**
     * Returns at once without a current user. A user of type "0" counts as account type 2 and any
     * other type as 1. For example, a user at level 10 matches gradeMin 5 with gradeMax 0, but not
     * gradeMax 8.
     */
    void dispatchMessage(Context context, JSONObject json){
        MobUser mobUser = MobUserManager.getInstance().getCurrentUser();
        if(mobUser == null){
            return;
        }
        LevelMessage msg = LevelMessage.fromJson(json,mobUser);
        msg.loaded = true;
        byte accountType = mobUser.getType().equalsIgnoreCase("0") ? (byte) 2 : 1;
        int grade = mobUser.getLevel();
        if(msg.gradeMin <= grade && (msg.gradeMax == 0 || msg.gradeMax >= grade) && (msg.accountType == 0 || msg.accountType == accountType)){
            FloatMenuManager.getInstance(null).queueMsg(msg);
            // Only a message whose end time is still ahead gets a timer. The one-shot expiry task
            // is given its own Timer instance, which runs on a separate thread.
            long ms = msg.endedAt - EventDispatcher.INSTANCE.currentServerTime();
            if(ms > 0){
                Timer timer = new Timer();
                timer.schedule(new MessageExpiryTask(this,timer),ms);
            }
            saveMessage(context,msg);
            return;
        }
    }

    /**
     * The new level is stored on the user before the shown-today check, so it is kept even when
     * nothing is shown. The HashMap's iteration order decides which of several eligible messages
     * wins.
     */
    public void onLevelChanged(Context context,int level){
        MobUser user = MobUserManager.getInstance().getCurrentUser();
        if(user == null){
            return;
        }
        user.setLevel(level);
        if(LevelMessageView.isShownToday(context)){
            return;
        }
        if(!initialized){
            initialize(context);
        }
        if(pending == null){
            loadPending(context);
        }
        Iterator iterator = pending.keySet().iterator();
        byte accountType = user.getType().equalsIgnoreCase("0") ? (byte) 2 : 1;
        do{
            if(!iterator.hasNext()){
                return;
            }
            String id = (String)iterator.next();
            LevelMessage msg = (LevelMessage)pending.get(id);
            // Skips the current message, read ones, ones for another account type and ones outside
            // the grade range; as in dispatchMessage, gradeMax 0 means no upper bound.
            if(msg == FloatMenuManager.getInstance(null).getCurrentMsg() || msg.gradeMin > level || msg.gradeMax != 0 && msg.gradeMax < level || msg.read || msg.accountType != 0 && msg.accountType != accountType){
                continue;
            }
            // The chosen message records the level that selected it. Only one message is made
            // current per call, since the method returns right after.
            msg.level = level;
            FloatMenuManager.getInstance(null).setCurrentMsg(msg);
            saveMessage(context,msg);
            return;
        }while(true);
    }


    private HashMap pending;
    private com.ixrodex.sdk.EventListener splashListener;
    private com.bralaro.request.RequestListener callback;
    Context appContext;
    boolean initialized;

}
