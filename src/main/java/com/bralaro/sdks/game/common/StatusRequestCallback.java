/*
 * Reads the JSON reply of an ApiRequest and, when its "status" is 1, marks the install as reported
 * in InstallConfig. Start and failure are ignored.
 */
package com.bralaro.sdks.game.common;

import android.content.Context;

import com.bralaro.define.InstallConfig;
import com.bralaro.request.ApiRequest;
import com.bralaro.request.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

class StatusRequestCallback implements RequestListener {
    final ImageProcessor owner;
    private final Context context;

    StatusRequestCallback(ImageProcessor owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void requestDidStart(ApiRequest request) {

    }

    @Override
    public void requestDidSuccess(ApiRequest request, String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // A missing status counts as 0 and a reply that is not JSON is dropped, so neither
            // case marks anything.
            int status = obj.optInt("status",0);
            if (status == 1) {
                InstallConfig.markReported(this.context);
            }
        } catch (JSONException ex) {
        }
    }

    @Override
    public void requestDidFailed(ApiRequest request) {

    }
}
