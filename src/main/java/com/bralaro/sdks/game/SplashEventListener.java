/*
 * The listener BralaRoSDK registers for push event 20023. Each event's JSON goes to a new
 * SplashManager for handling.
 */
package com.bralaro.sdks.game;

import com.ixrodex.sdk.EventListener;
import com.bralaro.util.SplashManager;

import org.json.JSONObject;

class SplashEventListener implements EventListener {
    final BralaRoSDK sdk;

    SplashEventListener(BralaRoSDK sdk) {
        this.sdk = sdk;
    }

    public void onEvent(JSONObject jsonObject) {
        // Null events are ignored. Splash errors are printed and never reach the caller.
        if (jsonObject != null) {
            try {
                // A new SplashManager per event, so this class carries no state from one event to
                // the next.
                new SplashManager().handleSplash(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
