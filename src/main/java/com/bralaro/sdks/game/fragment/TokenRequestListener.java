package com.bralaro.sdks.game.fragment;

import com.bralaro.request.ApiRequest;
import com.bralaro.request.RequestListener;
import com.bralaro.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the upload token and hands it to the upload page, or shows an error and clears it.
 */
class TokenRequestListener implements RequestListener {
    final UploadFragment host;

    TokenRequestListener(UploadFragment host) {
        this.host = host;
    }

    @Override
    public void requestDidStart(ApiRequest request) {

    }

    @Override
    public void requestDidSuccess(ApiRequest request, String json) {
        try {
            JSONObject reply = new JSONObject(json);
            int status = reply.optInt("status", 0);
            if (status == 1) { // success
                try {
                    // getJSONObject throws when data is absent or not an object; that is handled
                    // like a failure.
                    JSONObject data = reply.getJSONObject("data");
                    // optString yields an empty string when the key is absent, and that empty
                    // token is still passed on.
                    String token = data.optString("dynameicToken");

                    host.onUploadTokenCallback(token);
                } catch (JSONException ignore) {
                    requestDidFailed(request);
                }
            } else {
                // Any status other than 1 is handled exactly like a transport failure.
                requestDidFailed(request);
            }
        } catch (JSONException e) {
            // An unparsable body is logged and handled like a failure.
            e.printStackTrace();
            requestDidFailed(request);
        }
    }

    @Override
    public void requestDidFailed(ApiRequest request) {
        host.showToast(ResourceUtil.getString("vsgm_tony_err_unknown"));
        host.uploader.setUploadToken("");
    }
}
