/*
 * Names of SDK windows; InviteCallback passes a constant's name as the "winType" extra.
 */
package com.bralaro.sdks.game.common;

public enum WindowType {
    FacebookLike,
    Login,
    Account,
    Web,
    ChangePassword,
    UpgradeAccount,
    RCLogin,
    Services,

    FBShare,
    Community,
    GoogleLogin,
    FbLogin,
    FbInviteFriend
}
