/*
 * Handles taps on the float menu's items. Every tap first refreshes the menu info, and a tagged
 * item also broadcasts its tag as an "id" field through the push service. The handler then
 * branches on the view id to open the matching dialog, page or panel. The hide item asks for
 * confirmation, and only the positive button releases the menu's views.
 */
package com.norretro.floatmenu;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;

import com.norretro.sdkview.SdkViewRouter;
import com.norretro.viewinterface.TrackedClickListener;
import com.ixrodex.sdk.push.PushService;
import com.bralaro.dialog.alert.DialogBuilder;
import com.bralaro.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

class MenuClickListener extends TrackedClickListener {

    MenuClickListener(FloatMenu floatmenu) {
        super();
        floatMenu = floatmenu;
    }

    @Override
    public void onTrackedClick(View item) {
        FloatMenuManager.getInstance(null).refreshMenuInfo();
        // The tag broadcast happens for any tagged item, including ids that none of the branches
        // below match.
        if(item.getTag() != null){
            JSONObject data = new JSONObject();
            try {
                data.put("id",item.getTag());
            }catch (JSONException e){
            }
            PushService.broadcastData(floatMenu.activity, 10008,data);
        }
        // Ids are looked up from resource names at runtime rather than being compile-time
        // constants, so they are compared in an if-chain instead of a switch.
        if (item.getId() == ResourceUtil.getViewId("tvAccount")) {
            FloatMenuManager.getInstance(null).showDialog(0);
        } else if (item.getId() == ResourceUtil.getViewId("tvHomePage")) {
            SdkViewRouter.showNoticeDialog();
        } else if (item.getId() == ResourceUtil.getViewId("tvGift")) {
            SdkViewRouter.openGiftPage();
        } else if (item.getId() == ResourceUtil.getViewId("tvService")) {
            SdkViewRouter.showAccountDialog();
        } else if (item.getId() == ResourceUtil.getViewId("tvHidden")) {
            Resources resources = floatMenu.activity.getResources();
            String yes = resources.getString(ResourceUtil.getStringId("vsgm_kit_btn_done"));
            String no = resources.getString(ResourceUtil.getStringId("vsgm_kit_btn_cancel"));
            String tip = resources.getString(ResourceUtil.getStringId("okgame_menu_hide_msg"));
            AlertDialog.Builder builder = DialogBuilder.createBuilder(floatMenu.activity, "Sample Studio", tip);
            // The cancel button has no listener, so it only closes the dialog.
            builder.setNegativeButton(no, null);
            builder.setPositiveButton(yes, new HiddenConfirmListener(this));
            builder.show();
        } else if (item.getId() == ResourceUtil.getViewId("tvFB")) {
            SdkViewRouter.showFacebookDialog();
        } else if (item.getId() == ResourceUtil.getViewId("tvClean")) {
            FloatMenuManager.getInstance(null).showMsgPanelOnUiThread();
        } else if (item.getId() == ResourceUtil.getViewId("tvTopic")) {
            FloatMenuManager.getInstance(null).openCommunityView();
        } else if (item.getId() == ResourceUtil.getViewId("tvPayment")) {
            // Payment is the only item that also broadcasts a second event, with no data.
            FloatMenuManager.getInstance(null).showProductPayOnUiThread();
            PushService.broadcastData(floatMenu.activity, 13100, null);
        }
    }

    final FloatMenu floatMenu;
}
