/*
 * Game-supplied callbacks: subclasses must handle login success and logout, while cancel just logs
 * unless overridden.
 */
package com.bralaro.sdks.game;

import com.bralaro.account.po.MobUser;
import com.bralaro.util.LogUtil;

public abstract class BralaRoSDKListener {
    public void didCancel() {
        // 点击login页面的取消键时触发
        LogUtil.log("user cancel login...");
    }

    // 登录成功时触发
    public abstract void didLoginSuccess(MobUser mobUser);

    // 登出时触发
    public abstract void didLogout();
}
