/*
 * Callback with no arguments, so a listener learns only that some role changed.
 */
package com.bralaro.sdks.game.community;

/**
 * Told when CommunityDataCache receives a change of a role's follow data or photo.
 */
public interface UserInfoSyncListener {
    void onUserInfoUpdated();
}
