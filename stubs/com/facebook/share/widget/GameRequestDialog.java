// Stand-in for the Facebook SDK (com.facebook.share.widget): the game request (invite) window. No
// Facebook window opens; showing it keeps the request (getLastRequest) and reports, on the main
// thread, the outcome a test or the example set beforehand (sent with a request id). With none
// set, the player cancels.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {

    public static class Result {
    }

    private static String nextRequestId;
    private static GameRequestContent lastRequest;

    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    /** The next request is sent with this id. */
    public static void setNextRequestSuccess(String requestId) {
        nextRequestId = requestId;
    }

    public static GameRequestContent getLastRequest() {
        return lastRequest;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        // Nothing is registered with the callback manager here, unlike the Facebook SDK.
        this.callback = callback;
    }

    public void show(final GameRequestContent content) {
        lastRequest = content;
        final FacebookCallback<Result> target = callback;
        final String requestId = nextRequestId;
        nextRequestId = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (requestId != null) {
                    // The request id is dropped: this Result is empty, whereas the Facebook SDK's
                    // Result gives getRequestId and getRequestRecipients.
                    target.onSuccess(new Result());
                } else {
                    target.onCancel();
                }
            }
        });
    }
}
