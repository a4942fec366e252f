/*
 * Receives every parsed incoming frame, flagged when its task_id was seen recently.
 */
package com.ixrodex.sdk.push;

import org.json.JSONObject;

public abstract interface PushMessageListener
{
  public abstract void onMessage(int type, String taskId, boolean duplicate, JSONObject data);
}
