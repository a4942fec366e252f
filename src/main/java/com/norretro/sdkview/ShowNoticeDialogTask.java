/*
 * Runnable that reads the stored notice JSON from MobUserManager and, when there is one, shows its
 * content in a NoticeDialog on BralaRoSDK's activity.
 */
package com.norretro.sdkview;

import com.bralaro.account.MobUserManager;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.sdks.game.NoticeDialog;

import org.json.JSONObject;

/**
 * Shows the platform notice again on the SDK's current activity (the float menu's home-page item).
 * Unlike the notice after login, it shows whenever asked; without notice content it shows nothing.
 */
class ShowNoticeDialogTask implements Runnable {

	@Override
	public void run() {
		JSONObject notice = MobUserManager.getInstance().getNoticeContent();
		if (notice != null) {
			NoticeDialog dialog = new NoticeDialog(BralaRoSDK.getInstance().getActivity());
			// The close button shows only when isShowClose is exactly "1".
			dialog.setShowClose("1".equals(notice.optString("isShowClose")));
			// The content is passed as HTML. optString does not throw on a missing key, so a
			// notice object that lacks content or isShowClose still reaches the dialog.
			dialog.showContent(notice.optString("content"), "text/html; charset=UTF-8", null);
		}
	}

}
