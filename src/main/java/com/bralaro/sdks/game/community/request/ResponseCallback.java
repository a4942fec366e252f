/*
 * Single-method callback passed to CommunityRequest.execute, as DeleteClickListener does, to
 * receive the api string, the data and the code of a forum call.
 */
package com.bralaro.sdks.game.community.request;

/**
 * Outcome of a forum call. code 0 is success with data the reply's "data" value; otherwise the
 * server's error code, or -1 when the call failed or its reply could not be read.
 */
public interface ResponseCallback {
    void onResponse(String api, Object data, int code);
}
