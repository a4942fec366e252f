package com.bralaro.sdks.game;

import com.ixrodex.sdk.EventListener;
import com.bralaro.util.SplashManager;

import org.json.JSONObject;

class JsonResultHandler implements EventListener {
    final BralaRoSDK sdk;

    JsonResultHandler(BralaRoSDK sdk) {
        this.sdk = sdk;
    }

    public void onEvent(JSONObject jsonObject) {
        // Null events are ignored. Splash errors are printed and never reach the caller.
        if (jsonObject != null) {
            try {
                new SplashManager().handleSplash(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
