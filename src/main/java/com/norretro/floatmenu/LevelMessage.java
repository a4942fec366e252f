/*
 * Models a message gated by user level and moves it between JSON and a SharedPreferences cache.
 * toJson and fromJson map fields to snake_case keys, plus a read flag whose key is built from the
 * user id, server id and role id. The three static cache methods share one preferences file, named
 * after the server environment. That file holds a single "level_msg" string, which is a JSON
 * object keyed by message id: saveToCache merges into it, removeFromCache drops an entry and
 * loadCache returns it.
 */
package com.norretro.floatmenu;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralaro.account.po.MobUser;
import com.bralaro.net.ServerConfig;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelMessage
{

    /**
     * Writes every field except saved, loaded and level. The read flag is written only when a user
     * is given, under a key such as "12_3_45_is_read" for user 12, server 3 and role 45, so read
     * state is kept per role.
     */
    public JSONObject toJson(MobUser mobuser)
    {
        JSONObject o = new JSONObject();
        try
        {
            o.put("id", id);
            o.put("title", title);
            o.put("content", content);
            o.put("grade_min", gradeMin);
            o.put("grade_max", gradeMax);
            o.put("open_type", openType);
            o.put("open_param", openParam);
            o.put("account_type", accountType);
            o.put("started_at", startedAt);
            o.put("ended_at", endedAt);
            o.put("task_id",taskId);
            if(mobuser != null) {
                o.put((new StringBuilder()).append(mobuser.getUserid()).append("_").append(mobuser.getServerId()).append("_").append(mobuser.getRoleId()).append("_is_read").toString(), read);
            }
        } catch(JSONException jsonexception)
        {
            // A failed put is printed, and the partly filled object is still returned.
            jsonexception.printStackTrace();
        }
        return o;
    }

    /**
     * Returns a message with default fields when params is null. Missing keys fall back to the opt
     * defaults: 0 for numbers and an empty string for text.
     */
    public static LevelMessage fromJson(JSONObject params,MobUser mobUser)
    {
        LevelMessage msg = new LevelMessage();
        if(params != null)
        {
              msg.id = params.optInt("id");
              msg.title = params.optString("title");
              msg.content = params.optString("content");
              msg.gradeMin = params.optInt("grade_min");
              msg.gradeMax = params.optInt("grade_max");
              msg.openType = params.optInt("open_type");
              msg.openParam = params.optString("open_param");
              msg.accountType = params.optInt("account_type");
              msg.taskId = params.optString("task_id");
              long started_at = params.optLong("started_at");
              long ended_at = params.optLong("ended_at");
              // 10-digit timestamps are in seconds; convert them to milliseconds
              if(String.valueOf(started_at).length() == 10){
                  // Values of any other length, including 0 for a missing key and 13-digit
                  // millisecond values, are kept as they are.
                  started_at *= 1000;
              }
              if(String.valueOf(ended_at).length() == 10){
                  ended_at *= 1000;
              }
              msg.startedAt = started_at;
              msg.endedAt = ended_at;
              // Without a user the read flag stays false; this matches toJson, which writes the
              // flag only for a user.
              if(mobUser != null){
                  msg.read = params.optBoolean((new StringBuilder()).append(mobUser.getUserid()).append("_").append(mobUser.getServerId()).append("_").append(mobUser.getRoleId()).append("_is_read").toString(),false);
              }
        }
        return msg;
    }

   public String title;
   public String content;
    int id;
    int gradeMin;
    int gradeMax;
    int openType;
    String openParam;
    int accountType;
    long startedAt;
    long endedAt;
    boolean read;
    boolean saved;
    boolean loaded;
    int level;
    String taskId;

    /**
     * Reads, changes and writes back the whole cache string; mode 0 opens a private preferences
     * file. When the stored string does not parse, it is replaced by a new object, so the earlier
     * entries are lost.
     */
    static void saveToCache(Context context,String id,JSONObject message)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences((new StringBuilder()).append("vsgm_push_cache_").append(ServerConfig.environment).toString(), 0);
        String levelMsg = sharedpreferences.getString("level_msg", null);
        JSONObject json = null;
        if(levelMsg != null)
        {
            try
            {
                json = new JSONObject(levelMsg);
            }
            catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
        }
        if(json == null)
        {
            json = new JSONObject();
        }
        try
        {
           // keep the fields of the cached entry that the new message does not carry
           if (json.has(id)) {
               JSONObject old = json.optJSONObject(id);
               // Keys present in both keep the new message's value. Keys only in the old entry are
               // copied in, so a cached read flag survives a save whose JSON was built without a
               // user.
               Iterator keys = old.keys();
               while (keys.hasNext()) {
                   String key = (String) keys.next();
                   if (!message.has(key)) {
                       message.put(key, old.opt(key));
                   }
               }
           }
            // Replaces any earlier entry for this id with the merged message.
            json.put(id, message);
        } catch(JSONException jsonexception1)
        {
            jsonexception1.printStackTrace();
        }
        // commit writes the whole string synchronously before the method returns.
        sharedpreferences.edit().putString("level_msg", json.toString()).commit();
    }

    /**
     * Writes back only when the stored cache parses and holds the id; otherwise storage is left
     * untouched.
     */
    static void removeFromCache(Context context,String id)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences((new StringBuilder()).append("vsgm_push_cache_").append(ServerConfig.environment).toString(), 0);
        String levelMsg = sharedpreferences.getString("level_msg", null);
        JSONObject json = null;
        if(levelMsg != null)
        {
            try
            {
                json = new JSONObject(levelMsg);
            }
            catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
        }
        if(json != null && json.has(id))
        {
            json.remove(id);
            sharedpreferences.edit().putString("level_msg", json.toString()).commit();
        }
    }

    /**
     * Returns a non-null object that is empty when nothing is stored or the stored text fails to
     * parse, so callers can iterate its keys without a null check.
     */
    static JSONObject loadCache(Context context)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences((new StringBuilder()).append("vsgm_push_cache_").append(ServerConfig.environment).toString(), 0);
        String levelMsg = sharedpreferences.getString("level_msg", null);
        JSONObject json = null;
        if(levelMsg != null)
            try
            {
                json = new JSONObject(levelMsg);
            } catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
        if(json == null)
            json = new JSONObject();
        return json;
    }
}
