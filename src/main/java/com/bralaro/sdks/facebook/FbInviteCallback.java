/*
 * Receives the result of a Facebook invite through two overloads. One gets the invite message and
 * the other the ids of the invited friends.
 */
package com.bralaro.sdks.facebook;

/**
 * The game's callback for a Facebook invite: once the request is sent it gets the invite message,
 * then the ids of the invited friends.
 */
public interface FbInviteCallback {

    void onInviteFinish(String message);

    void onInviteFinish(String[] friendIds);
}
