/*
 * Routes clicks on the account panel by comparing the clicked view's id against ids looked up by
 * resource name. Every click first marks popup messages as read. Most branches then dismiss the
 * shared static dialog and call sendPush with a branch-specific first argument and 12113. Each
 * matched branch then opens a page, starts a web activity, logs out or dispatches an action. An id
 * that matches no branch gets only the read marking.
 */
package com.norretro.sdkview;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.norretro.floatmenu.FloatMenuManager;
import com.norretro.pay.PayLauncher;
import com.norretro.viewinterface.TrackedClickListener;
import com.ixrodex.router.ActionDispatcher;
import com.bralaro.dialog.AccountPage;
import com.bralaro.sdks.game.MVMainActivity;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.sdks.game.common.WindowType;
import com.bralaro.util.PopupMessageManager;
import com.bralaro.util.ResourceUtil;

import org.json.JSONObject;

class NewAccountClickListener extends TrackedClickListener {
    final NewAccountView accountView;

    NewAccountClickListener(NewAccountView view) {
        this.accountView = view;
    }

    @Override
    public void onTrackedClick(View view) {
        PopupMessageManager.markMessagesRead(this.accountView.mobUser, this.accountView.context);
        if (view.getId() == ResourceUtil.getViewId("img_new_account_close")) {
            NewAccountView.dialog.dismiss();
            this.accountView.sendPush(0, 12113);
        } else if (view.getId() == ResourceUtil.getViewId("layout_new_account_changePwd")) {
            NewAccountView.dialog.dismiss();
            this.accountView.sendPush(4, 12113);
            (new SdkViewRouter()).handle(this.accountView.getContext(), AccountPage.ChangePassword.toString(), null, null);
        } else if (view.getId() == ResourceUtil.getViewId("layout_new_account_info")) {
            NewAccountView.dialog.dismiss();
            this.accountView.sendPush(3, 12113);
            // The profile page opens in MVMainActivity as a web window at gwUrl plus a fixed path,
            // with requestToken set in the extras.
            Intent profileIntent = new Intent(this.accountView.context, MVMainActivity.class);
            profileIntent.putExtra("URL", this.accountView.gwUrl + "/account/profile");
            profileIntent.putExtra("winType", WindowType.Web.toString());
            profileIntent.putExtra("requestToken", true);
            this.accountView.context.startActivity(profileIntent);
        } else if (view.getId() == ResourceUtil.getViewId("layout_new_account_record")) {
            NewAccountView.dialog.dismiss();
            this.accountView.sendPush(6, 12113);
            Intent recordIntent = new Intent(this.accountView.context, MVMainActivity.class);
            JSONObject configJson = this.accountView.userManager.getConfigJson(this.accountView.context);
            String recordUrl = configJson.optString("recharge_record");
            // When the user config has no non-empty recharge_record entry, the URL falls back to
            // gwUrl plus the default record path.
            recordIntent.putExtra("URL", TextUtils.isEmpty(recordUrl) ? this.accountView.gwUrl + "/account/recharge-record" : recordUrl);
            recordIntent.putExtra("winType", WindowType.Web.toString());
            recordIntent.putExtra("requestToken", true);
            this.accountView.context.startActivity(recordIntent);
        } else if (view.getId() == ResourceUtil.getViewId("layout_new_account_change")) {
            NewAccountView.dialog.dismiss();
            // Hides the floating menu's scroll ad before logging out through the SDK singleton.
            FloatMenuManager.getInstance(BralaRoSDK.getInstance().getActivity()).hideScrollAd();
            this.accountView.sendPush(5, 12113);
            BralaRoSDK.getInstance().logout();
        } else if (view.getId() == ResourceUtil.getViewId("text_upgrade_account") || view.getId() == ResourceUtil.getViewId("layout_new_account_upgrade")) {
            NewAccountView.dialog.dismiss();
            this.accountView.sendPush(1, 12113);
            ActionDispatcher.dispatch("7", "", null);
        } else if (view.getId() == ResourceUtil.getViewId("text_account_help")) {
            this.accountView.sendPush(2, 12113);
            PayLauncher.showCoinsTransaction();
        }

    }
}
