/*
 * Opens the gift page by starting MVMainActivity from the SDK's current activity, passing the user
 * manager's gift URL, a requestToken flag set to true and the web window type as extras.
 */
package com.norretro.sdkview;

import android.app.Activity;
import android.content.Intent;

import com.bralaro.account.MobUserManager;
import com.bralaro.sdks.game.MVMainActivity;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.sdks.game.common.WindowType;

class OpenGiftPageTask implements Runnable {

	@Override
	public void run() {
		Activity activity = BralaRoSDK.getInstance().getActivity();
		Intent intent = new Intent(activity, MVMainActivity.class);
		intent.putExtra("URL", MobUserManager.getInstance().getGiftUrl());
		intent.putExtra("requestToken", true);
        intent.putExtra("winType", WindowType.Web.toString());
		activity.startActivity(intent);
	}

}
