// Stand-in for the Facebook SDK (com.facebook.share.widget): the share window. No Facebook window
// opens; showing it keeps what was shared (getLastShared) and reports, on the main thread, the
// outcome a test or the example set beforehand (posted with an id, error). With none set, the
// player cancels.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public enum Mode {
        AUTOMATIC, NATIVE, WEB, FEED
    }

    private static String nextPostId;
    private static String nextError;
    private static ShareLinkContent lastShared;

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    /** The next share is posted with this id. */
    public static void setNextShareSuccess(String postId) {
        nextPostId = postId;
        nextError = null;
    }

    /** The next share fails with this message. */
    public static void setNextShareError(String message) {
        nextPostId = null;
        nextError = message;
    }

    public static ShareLinkContent getLastShared() {
        return lastShared;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        // Nothing is registered with the callback manager here, unlike the Facebook SDK.
        this.callback = callback;
    }

    /**
     * The mode is ignored here, whereas the Facebook SDK uses it to pick a native, web or feed
     * window.
     */
    public void show(ShareLinkContent content, Mode mode) {
        lastShared = content;
        final FacebookCallback<Sharer.Result> target = callback;
        final String postId = nextPostId;
        final String error = nextError;
        nextPostId = null;
        nextError = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (postId != null) {
                    target.onSuccess(new Sharer.Result(postId));
                } else if (error != null) {
                    target.onError(new FacebookException(error));
                } else {
                    target.onCancel();
                }
            }
        });
    }
}
