/*
 * Turns Facebook share results into calls on the manager's shareCallback, which is read as each
 * result arrives. Success passes a null error and the post id, an error passes the exception and a
 * null post id, and cancel calls onShareCancel. Nothing is reported while no callback is set.
 */
package com.bralaro.sdks.facebook;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

class ShareCallbackAdapter implements FacebookCallback<Sharer.Result> {
    final FacebookManager manager;

    ShareCallbackAdapter(FacebookManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Sharer.Result result) {
        dispatchResult(result);
    }

    public void dispatchResult(Sharer.Result result) {
        if (manager.shareCallback != null) {
            manager.shareCallback.onShareFinish(null, result.getPostId());
        }
    }

    @Override
    public void onError(FacebookException e) {
        if (manager.shareCallback != null) {
            manager.shareCallback.onShareFinish(e, null);
        }
    }

    @Override
    public void onCancel() {
        if (manager.shareCallback != null) {
            manager.shareCallback.onShareCancel();
        }
    }
}
