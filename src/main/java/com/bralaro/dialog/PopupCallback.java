/*
 * Reacts to a popup event by first closing any ad dialog that PopupMessageManager holds. Then, for
 * popup_type 1 only, it shows a popup on the SDK's activity. The last argument is 2 when the
 * current user has no role id and 3 otherwise.
 */
package com.bralaro.dialog;

import android.text.TextUtils;

import com.ixrodex.sdk.EventListener;
import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.util.PopupMessageManager;

import org.json.JSONObject;

// 弹窗监听回调
class PopupCallback implements EventListener {
  final AccountPagesDialog owner;

  PopupCallback(AccountPagesDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onEvent(JSONObject data) {
    // The ad dialog is closed before the payload is parsed, so it closes even when the event is
    // malformed or not type 1. Here dismiss means the animated fade.
    FullDialog adDialog = PopupMessageManager.getAdDialog();
    if (adDialog != null) {
      adDialog.dismiss();
    }
    try {
      JSONObject json = data.getJSONObject("data");
      MobUser mobUser = MobUserManager.getInstance().getCurrentUser();
      // popup_type is read as an int for the check and as a string for showPopup, so the string
      // passed is "1".
      if (json.getInt("popup_type") == 1) {
        if (TextUtils.isEmpty(mobUser.getRoleId())) {
          PopupMessageManager.showPopup(BralaRoSDK.getInstance().getActivity(), json.getString("popup_type"), 2);
        } else {
          PopupMessageManager.showPopup(BralaRoSDK.getInstance().getActivity(), json.getString("popup_type"), 3);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
