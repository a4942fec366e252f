/*
 * Handles the positive button of the account-message dialog. It hides the message layout,
 * dismisses the shared static account dialog and broadcasts the message id through PushService. It
 * then hands the message's open type and URL to ActionDispatcher. It reaches the account view
 * through the parent AccountMessageDialogListener, so it only works once that listener has built
 * the dialog.
 */
package com.norretro.sdkview;

import android.content.DialogInterface;
import android.view.View;

import com.ixrodex.router.ActionDispatcher;
import com.ixrodex.sdk.push.PushService;
import com.bralaro.account.po.AccountMessageBo;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

class AccountMessageConfirmListener implements DialogInterface.OnClickListener {
    final AccountMessageDialogListener parentListener;
    private final AccountMessageBo messageBo;

    AccountMessageConfirmListener(AccountMessageDialogListener listener, AccountMessageBo bo) {
        this.parentListener = listener;
        this.messageBo = bo;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.parentListener.accountView.dialogLayout.setVisibility(View.GONE);
        NewAccountView.dialog.dismiss();
        JSONObject data = new JSONObject();

        // A JSONException here is swallowed, so the broadcast still goes out with whatever keys
        // were put before the failure.
        try {
            data.put("id", this.messageBo.getId());
            data.put("task_id", "");
        } catch (JSONException e) {
            ;
        }

        this.parentListener.accountView.dialogContentText.setTextColor(this.parentListener.accountView.getResources().getColor(ResourceUtil.getColorId("vsgm_tony_color_white")));
        PushService.broadcastData(BralaRoSDK.getInstance().getActivity(), 12102, data);
        ActionDispatcher.dispatch(this.messageBo.getOpenType(), this.messageBo.getOpenUrl(), 6);
    }
}
