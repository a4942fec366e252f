/*
 * Handles the splash list response for SplashManager. Each entry in the response's data array goes
 * to handleSplash, which stores it and removes its id from the shared splashList. Whatever remains
 * in the list afterwards had no matching entry, and each of those is saved again with status 0.
 * Only JSONException is caught, printed and dropped.
 */
package com.bralaro.util;

import com.bralaro.account.po.SplashBo;
import com.bralaro.request.ApiRequest;
import com.bralaro.request.RequestListener;
import com.bralaro.sdks.game.BralaRoSDK;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SplashCallback implements RequestListener {
    final SplashManager manager;

    SplashCallback(SplashManager splashManager) {
        this.manager = splashManager;
    }

    @Override
    public void requestDidStart(ApiRequest apiRequest) {}

    @Override
    public void requestDidSuccess(ApiRequest apiRequest, String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONArray jsonArray = object.getJSONArray("data");
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each call may remove one item from SplashManager.splashList, so the list
                    // shrinks while this loop runs.
                    this.manager.handleSplash(jsonObject);
                }
            }
            // Runs after every entry has been handled, so the leftovers are the splashes the
            // server did not return this time.
            if (SplashManager.splashList.size() > 0) {
                for (Iterator iterator = SplashManager.splashList.iterator();
                     iterator.hasNext(); ) {
                    SplashBo bo = (SplashBo) iterator.next();
                    // Unmatched splashes are saved with status 0, not deleted.
                    bo.setStatus(0);
                    SqlliteUtil.saveObject(bo,
                            BralaRoSDK.getInstance().getContext());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestDidFailed(ApiRequest apiRequest) {}
}
