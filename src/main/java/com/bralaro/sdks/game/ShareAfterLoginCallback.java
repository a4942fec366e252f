/*
 * Links BralaRoSDK.shareToFacebook to FacebookManager. It is built with the share fields and the
 * game's FbShareCallback, then passed to loginWithFacebook. Only its success path forwards them to
 * openShareWindow, which is where the game's callback can be told.
 */
package com.bralaro.sdks.game;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.bralaro.sdks.facebook.FbShareCallback;
import com.bralaro.sdks.facebook.FacebookManager;

/**
 * Keeps the share content until Facebook login succeeds, then opens the share window with it.
 */
class ShareAfterLoginCallback implements FacebookCallback<LoginResult> {
    private final String title;
    private final String description;
    private final String link;
    private final String imageUrl;
    private final FbShareCallback shareCallback;
    final BralaRoSDK sdk;

    ShareAfterLoginCallback(BralaRoSDK sdk, String title, String description, String link, String imageUrl, FbShareCallback shareCallback) {
        this.sdk = sdk;
        this.title = title;
        this.description = description;
        this.link = link;
        this.imageUrl = imageUrl;
        this.shareCallback = shareCallback;
    }


    /**
     * Delegates to the public handleLoginSuccess, so the share can also be started directly with a
     * login result.
     */
    public void onSuccess(LoginResult loginResult) {
        handleLoginSuccess(loginResult);
    }

    /**
     * Argument order matters: openShareWindow takes link first, then title and description, unlike
     * the constructor's title-first order.
     */
    public void handleLoginSuccess(LoginResult loginResult) {
        // Reads sdk.activity when the callback fires, not when it was built.
        FacebookManager.getInstance().openShareWindow(sdk.activity, link, title, description, imageUrl, shareCallback);
    }

    @Override
    public void onCancel() {
    }

    /**
     * On cancel or error the share is dropped, and shareCallback is never told.
     */
    @Override
    public void onError(FacebookException error) {
    }
}
