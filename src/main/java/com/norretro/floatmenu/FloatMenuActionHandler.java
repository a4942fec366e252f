/*
 * Routes float-menu actions by type string to FloatMenuManager. "9" shows the message panel and
 * "8" a dialog, and both need a logged-in user. "10" shows product payment and "11" opens the
 * community after 500 ms, and both need a role id. handle returns false for any other type, for an
 * unmet requirement or when there is no menu instance.
 */
package com.norretro.floatmenu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixrodex.router.ActionHandler;
import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.sdks.game.BralaRoSDK;

/**
 * 悬浮菜单动作处理器
 */
public class FloatMenuActionHandler implements ActionHandler {

    private boolean isLoggedIn() {
        return MobUserManager.getInstance() != null && MobUserManager.getInstance().getCurrentUser() != null;
    }

    /**
     * False when the user manager or the current user is missing, or when the role id is null or
     * empty.
     */
    private boolean hasRoleId() {
        boolean hasRole = false;
        if (MobUserManager.getInstance() != null) {
            MobUser user = MobUserManager.getInstance().getCurrentUser();
            hasRole = user != null && user.getRoleId() != null && user.getRoleId().length() > 0;
        }
        return hasRole;
    }
    /**
     *
     * @param context 上下文
     * @param type action 类型 ("9", "8", "10", "11")
     * @param value action 对应的目标值
     * @param params action 对应的自定义参数
     * @return true or false, true表示处理成功，false表示失败
     */

    @Override
    public boolean handle(Context context, String type, String value, Object params) {
        FloatMenuManager menu = FloatMenuManager.getInstance(null);
        if (menu == null)return false;
        BralaRoSDK.getInstance().getActivity();
        if ("9".equals(type)) {
            if (isLoggedIn())
                menu.showMsgPanelOnUiThread();
            else
                return false;
        }else if ("8".equals(type)) {
            if (isLoggedIn()) {
                // No params means dialog 1. Otherwise params is turned into text and parsed, so 3
                // or "3" gives 3, and non-numeric text throws NumberFormatException.
                int dialogType=params==null?1:Integer.valueOf(""+params);
                menu.showDialog(dialogType);
            }

            else
                return false;
        }else if ("10".equals(type)) {
            if (hasRoleId())
                menu.showProductPayOnUiThread();
            else
                return false;

        }else if ("11".equals(type)) {
            if(hasRoleId()){
                // handle returns true as soon as this is posted, before the delayed task runs on
                // the main thread.
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedCommunityOpenTask(this), 500);
            }else{
                return false;
            }

        }else {
            return false;
        }
        return true;
    }

}
