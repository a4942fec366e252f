/*
 * Builds POST requests to the forum API and turns each JSON reply into one callback. Each static
 * factory creates a request for one fixed path under the forum API URL, and the caller then calls
 * execute. When a callback is given, the request becomes its own listener and stores the callback.
 * It then reports every outcome as path, data and code: code 0 with the reply's data when status
 * is 1, otherwise null data with an error code.
 */
package com.bralaro.sdks.game.community.request;

import com.bralaro.define.DeviceInfo;
import com.bralaro.net.ServerConfig;
import com.bralaro.request.ApiRequest;
import com.bralaro.request.GameParams;
import com.bralaro.request.RequestListener;

import org.json.JSONObject;

public class CommunityRequest extends GameParams implements RequestListener{
    public CommunityRequest(String method, String baseUrl, String api) {
        super(method, baseUrl, api);
    }

    /**
     * Uses POST against the forum API base URL, so each factory below only supplies the path.
     */
    public CommunityRequest(String api) {
        this("post", ServerConfig.getForumApiUrl(), api);
    }



    //////////////////////////////////// rank  ////////////////////////////////////
    public static CommunityRequest rankFighting() {
        return new CommunityRequest("/rank/fighting");
    }
    public static CommunityRequest rankMoney() {
        return new CommunityRequest("/rank/money");
    }

    /**
     * The endpoint follows the current state: true, already followed, gives the cancel path; false
     * gives the create path.
     */
    public static CommunityRequest roleFollowToggle(boolean followed) {
        if (followed) {
            return new CommunityRequest("/user/role_follow_cancel");
        } else {
            return new CommunityRequest("/user/role_follow_create");
        }
    }

    public static CommunityRequest followAll() {
        return new CommunityRequest("/follow/all");
    }

    public static CommunityRequest followRank() {
        return new CommunityRequest("/follow/rank");
    }

    public static CommunityRequest followTopic() {
        return new CommunityRequest("/follow/topic");
    }

    /**
     * 发表帖子
     */
    public static CommunityRequest publishTopic() {
        return new CommunityRequest("/topic/publish");
    }

    /**
     * 回复帖子
     */
    public static CommunityRequest replyTopic() {
        return new CommunityRequest("/topic/reply");
    }

    public static CommunityRequest activityMessages() {
        return new CommunityRequest("/message/activity");
    }
    public static CommunityRequest systemMessages() {
        return new CommunityRequest("/message/system");
    }

    public static CommunityRequest deleteMessage() {
        return new CommunityRequest("/message/delete");
    }

    public static CommunityRequest markActivityRead() {
        return new CommunityRequest("/message/activity_set_read");
    }


    public void addDeviceParams() {
        addDeviceParams(DeviceInfo.getInstance(null));
    }



    private ResponseCallback listener;
    /**
     * With a null callback the request is sent without installing this object as listener, so no
     * outcome is reported through onResponse. Otherwise the callback is stored and this object
     * receives the request events.
     */
    public void execute(ResponseCallback callback) {
        if (callback == null) {
            super.execute();
        } else {
            this.listener = callback;
            super.setListener(this);
            super.execute();
        }
    }


    @Override
    public void requestDidStart(ApiRequest request) {

    }

    /**
     * Example: a body with status 1 and a data object reaches the callback as that object with
     * code 0. A body with status 0 and code 5 arrives as null data with code 5.
     */
    @Override
    public void requestDidSuccess(ApiRequest request, String json) {
        try {
            JSONObject response = new JSONObject(json);
            int status = response.optInt("status", 0);
            if (status == 1) { // success
                Object data = response.opt("data");
                if (listener != null) {
                    listener.onResponse(getPath(), data, 0);
                }
            } else {
                // A missing code is reported as -1, never as the success code 0.
                int errCode = response.optInt("code", -1);
                if (listener != null) {
                    listener.onResponse(getPath(), null, errCode);
                }
            }
        } catch(Exception e) {
            // An unparsable body is reported like a transport failure.
            e.printStackTrace();
            if (listener != null) {
                listener.onResponse(getPath(), null, -1);
            }
        }
    }

    /**
     * Transport failures share code -1 with a missing error code and an unparsable body, so
     * callers cannot tell these cases apart by code.
     */
    @Override
    public void requestDidFailed(ApiRequest request) {
        if (listener != null) {
            listener.onResponse(getPath(), null, -1);
        }
    }
}
