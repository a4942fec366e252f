/*
 * One push-channel frame, serialized as JSON with short keys: m is the message id, a the type, d
 * the data object, t the creation time and i the milliseconds from creation to serialization. The
 * three-argument constructor builds an outgoing message with a fresh id from its owner. The
 * one-argument constructor is paired with fromJson to read incoming text.
 */
package com.ixrodex.sdk.push;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage
{
  String messageId;
  int type;
  JSONObject data;
  long timestamp;
  long duration;
  final PushConnection owner;

  public PushMessage(PushConnection owner)
  {
    this.owner = owner;
  }

  public PushMessage(PushConnection owner, int type, JSONObject data)
  {
    this.owner = owner;
    this.messageId = owner.newMessageId();
    this.type = type;
    this.data = data;
    this.timestamp = System.currentTimeMillis();
  }

  public String toJson()
  {
    JSONObject json = new JSONObject();
    try {
      json.put("m", this.messageId);
      json.put("a", this.type);
      if (this.data != null)
        json.put("d", this.data);
      json.put("t", this.timestamp);
      // duration is recomputed on every toJson call, so a message re-sent after a reconnect
      // reports its whole wait since it was created.
      this.duration = (System.currentTimeMillis() - this.timestamp);
      json.put("i", this.duration);
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
    return json.toString();
  }

  /**
   * Fills this object in place and returns it. It returns null when m or a is missing or the text
   * is not JSON. A missing or empty d becomes an empty object, so data is never null on success.
   */
  public PushMessage fromJson(String text)
  {
    PushMessage result = this;
    try {
      JSONObject json = new JSONObject(text);
      this.messageId = json.getString("m");
      this.type = json.getInt("a");
      String payload = json.optString("d", "");
      if (payload.length() == 0)
        payload = "{}";
      this.data = new JSONObject(payload);
    }
    catch (JSONException e) {
      e.printStackTrace();
      result = null;
    }
    return result;
  }
}
