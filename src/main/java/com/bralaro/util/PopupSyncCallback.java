/*
 * Handles a full popup sync response: on success, every stored PopupBo is cleared and the server's
 * messages are saved again through PopupMessageManager, so storage holds only what the latest
 * response holds.
 */
package com.bralaro.util;

import com.bralaro.account.po.PopupBo;
import com.bralaro.request.ApiRequest;
import com.bralaro.request.RequestListener;
import com.bralaro.sdks.game.BralaRoSDK;

import org.json.JSONObject;

class PopupSyncCallback implements RequestListener {
    PopupSyncCallback() {}

    @Override
    public void requestDidStart(ApiRequest apiRequest) {}

    @Override
    public void requestDidSuccess(ApiRequest apiRequest, String response) {
        try {
            JSONObject object = new JSONObject(response);
            // Parsing happens before the clear, so invalid JSON leaves stored popups untouched; if
            // saveServerMessages throws, the clear has already happened.
            SqlliteUtil.clean(BralaRoSDK.getInstance().getContext(), PopupBo.class);
            PopupMessageManager.saveServerMessages(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestDidFailed(ApiRequest apiRequest) {}
}
