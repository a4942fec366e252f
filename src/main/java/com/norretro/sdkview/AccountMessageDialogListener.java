/*
 * On a tracked click, this builds a confirmation AlertDialog from localized strings looked up by
 * resource name. Its done button is backed by an AccountMessageConfirmListener. That listener
 * receives this object and the same message, so the confirm step can reach the account view and
 * the message's id and link.
 */
package com.norretro.sdkview;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.account.po.AccountMessageBo;
import com.bralaro.dialog.alert.DialogBuilder;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.util.ResourceUtil;

class AccountMessageDialogListener extends TrackedClickListener {
    private final AccountMessageBo messageBo;
    final NewAccountView accountView;

    AccountMessageDialogListener(NewAccountView view, AccountMessageBo bo) {
        this.accountView = view;
        this.messageBo = bo;
    }

    @Override
    public void onTrackedClick(View view) {
        Resources resources = BralaRoSDK.getInstance().getActivity().getResources();
        String done = resources.getString(ResourceUtil.getStringId("vsgm_tony_btn_done"));
        String cancel = resources.getString(ResourceUtil.getStringId("vsgm_tony_btn_cancel"));
        String message = resources.getString(ResourceUtil.getStringId("vsgm_tony_new_account_go"));
        AlertDialog.Builder builder = DialogBuilder.createBuilder(BralaRoSDK.getInstance().getActivity(), "Pixelcove", message);
        // A null listener makes the cancel button just close the dialog without further action.
        builder.setNegativeButton(cancel, null);
        builder.setPositiveButton(done, new AccountMessageConfirmListener(this, this.messageBo));
        builder.show();
    }
}
