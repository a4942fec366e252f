/*
 * Receives the outcome of a Facebook share. It gets the error or the post id when the share ends,
 * or a separate call when the player cancels.
 */
package com.bralaro.sdks.facebook;

import com.facebook.FacebookException;

/**
 * The game's callback for a Facebook share.
 */
public interface FbShareCallback {

    /**
     * @param error  null when the link was posted
     * @param postId the post's id, null on error
     */
    void onShareFinish(FacebookException error, String postId);

    void onShareCancel();
}
