/*
 * Receives the outcome of a Facebook game-request (invite) dialog and reports it to the player
 * with a short localized toast.
 */
package com.bralaro.sdks.game;

import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;
import com.bralaro.sdks.facebook.FacebookManager;
import com.bralaro.util.ResourceUtil;

class GameRequestCallback implements FacebookCallback<GameRequestDialog.Result> {
    final MVMainActivity activity;

    GameRequestCallback(MVMainActivity activity) {
        this.activity = activity;

    }

    public void onSuccess(GameRequestDialog.Result result) {
        handleInviteSuccess(result);
    }

    /**
     * Tells FacebookManager the invite finished before showing the "invited" toast; the result's
     * contents are not inspected.
     */
    public void handleInviteSuccess(GameRequestDialog.Result result) {
        FacebookManager.getInstance().finishInvite();
        Toast.makeText(activity.getBaseContext(), ResourceUtil.getString("vsgm_tony_invited"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
        // Errors only show the failure toast; finishInvite is not called on this path either.
        Toast.makeText(activity.getBaseContext(), ResourceUtil.getString("vsgm_tony_invited_failed"), Toast.LENGTH_SHORT).show();

    }
}
