/*
 * Keeps a list of push ids per server environment in SharedPreferences and replays them through
 * ActionDispatcher, dropping each id whose dispatch succeeds. appendCache and pruneCache are both
 * synchronized on the class, so one cannot interleave its read-modify-write of the stored string
 * with the other's. getCache only reads.
 */
package com.ixrodex.sdk.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrodex.router.ActionDispatcher;
import com.bralaro.net.ServerConfig;

public class PushCache
{
  // Cached ids are kept in one string, each id followed by "&&".
  public static synchronized void appendCache(Context context, int pushId)
  {
    String environment = String.valueOf(ServerConfig.environment);
    // The preference file name includes ServerConfig.environment, so ids cached under one
    // environment are never seen under another.
    SharedPreferences prefs = context.getSharedPreferences(
      "vsgm_push_cache_" + environment, 0);
    String cache = prefs.getString("cache", "");
    String updated = cache + pushId + "&&";
    prefs.edit().putString("cache", updated).commit();
  }

  public static String getCache(Context context)
  {
    String environment = String.valueOf(ServerConfig.environment);
    SharedPreferences prefs = context.getSharedPreferences(
      "vsgm_push_cache_" + environment, 0);
    return prefs.getString("cache", "");
  }

  /**
   * Dispatches only the cached ids that belong to the category chosen by mode: 0 handles ids that
   * are not non-blocking, 1 handles non-blocking ids that are not refresh-float-menu, 2 handles
   * refresh-float-menu ids and 3 handles open-float-menu ids. Every other id stays cached.
   */
  public static synchronized void pruneCache(Context context, int mode)
  {
    String cache = getCache(context);
    if (cache == null)
      return;
    String[] ids = cache.split("&&");

    for (int i = 0; i < ids.length; i++)
    {
      // Splitting "5&&9&&" gives ["5","9"], while an empty stored string gives one empty element,
      // which is skipped here.
      if (ids[i].length() == 0)
        continue;
      int id = Integer.parseInt(ids[i]);
      // Ids 0 to 2 are never dispatched and so stay in the cache.
      if (id <= 2)
        continue;
      String idString = id + "";
      switch (mode)
      {
      case 0:
        if (ActionDispatcher.isNonBlocking(idString))
          continue;
        if (!ActionDispatcher.dispatch(idString, "", null))
          continue;
        // The lookbehind anchors the match at the start or just after a separator, so removing 5
        // from "15&&5&&" leaves "15&&". Every copy of the id goes in one call.
        cache = cache.replaceAll("(?<=^|&&)" + idString + "&&", "");
        break;
      case 1:
        if ((!ActionDispatcher.isNonBlocking(idString)) || (ActionDispatcher.isRefreshFloatMenu(idString)) || (!ActionDispatcher.dispatch(idString, "", null)))
          break;
        cache = cache.replaceAll("(?<=^|&&)" + idString + "&&", "");
        break;
      case 2:
        if (!ActionDispatcher.isRefreshFloatMenu(idString))
          continue;
        if (!ActionDispatcher.dispatch(idString, "", null))
          continue;
        cache = cache.replaceAll("(?<=^|&&)" + idString + "&&", "");
        break;
      case 3:
        if (!ActionDispatcher.isOpenFloatMenu(idString))
          continue;
        if (!ActionDispatcher.dispatch(idString, "", null))
          continue;
        cache = cache.replaceAll("(?<=^|&&)" + idString + "&&", "");
        break;
      default:
        break;
      }
    }
    // The pruned string is written back in a single commit after the loop, so if anything in the
    // loop throws, the stored cache is left as it was.
    context.getSharedPreferences("vsgm_push_cache_" + ServerConfig.environment, 0).edit()
      .putString("cache", cache).commit();
  }
}
