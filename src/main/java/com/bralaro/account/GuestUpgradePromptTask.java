/*
 * A delayed job, posted by MobUserManager.scheduleGuestUpgradePrompt, that broadcasts a push event
 * and opens SDK view route "7" on the current activity while the user is still a guest.
 */
package com.bralaro.account;

import com.norretro.floatmenu.FloatMenuManager;
import com.norretro.sdkview.SdkViewRouter;
import com.ixrodex.sdk.push.PushService;
import com.bralaro.sdks.game.BralaRoSDK;

class GuestUpgradePromptTask implements Runnable {
	
	final MobUserManager manager;
	
	GuestUpgradePromptTask(MobUserManager manager) {
		this.manager = manager;
	}
	
	/**
	 * The conditions are checked when the handler fires, not when the job is posted, so a user who
	 * left guest status or closed the activity in the meantime sees nothing.
	 */
	@Override
	public void run() {
		// Runs only when all of these hold: an activity exists and isn't finishing, the current
		// user's type is "0", and the float menu is visible.
		if (BralaRoSDK.getInstance() != null 
				&& BralaRoSDK.getInstance().getActivity() != null
				&& MobUserManager.getInstance().getCurrentUser() != null
				&& "0".equals(MobUserManager.getInstance().getCurrentUser().getType())
				&& !BralaRoSDK.getInstance().getActivity().isFinishing()
				&& FloatMenuManager.getInstance(null).isMenuVisible()) {
			// Any exception here is swallowed, so run() never throws.
			try{
				// The broadcast goes out first; if it throws, the view is not opened.
				PushService.broadcastData(BralaRoSDK.getInstance().getActivity(), 12005, null);
				new SdkViewRouter().handle(BralaRoSDK.getInstance().getActivity(), "7", null, null);
			}catch(Exception e){
				
			}
		}
	}
	
}
