// Stand-in for the Facebook SDK (com.facebook.share.widget): the game request (invite) window. No
// Facebook window opens; showing it keeps the request (getLastRequest) and reports, on the main
// thread, the outcome a test or the example set beforehand (sent with a request id, error). With
// none set, the player cancels.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

public class GameRequestDialog {

    public static class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        public Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }

    private static String nextRequestId;
    private static String nextError;
    private static GameRequestContent lastRequest;

    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    /** The next request is sent with this id. */
    public static void setNextRequestSuccess(String requestId) {
        nextRequestId = requestId;
        nextError = null;
    }

    /** The next request fails with this message. */
    public static void setNextRequestError(String message) {
        nextRequestId = null;
        nextError = message;
    }

    public static GameRequestContent getLastRequest() {
        return lastRequest;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(final GameRequestContent content) {
        lastRequest = content;
        final FacebookCallback<Result> target = callback;
        final String requestId = nextRequestId;
        final String error = nextError;
        nextRequestId = null;
        nextError = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (requestId != null) {
                    target.onSuccess(new Result(requestId, content.getRecipients()));
                } else if (error != null) {
                    target.onError(new FacebookException(error));
                } else {
                    target.onCancel();
                }
            }
        });
    }
}
