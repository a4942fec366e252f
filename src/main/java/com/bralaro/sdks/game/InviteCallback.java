/*
 * Receives the friends chosen in the picker and stores their ids with FacebookManager. It then
 * opens MVMainActivity in the FbInviteFriend window, passing the ids joined by commas.
 */
package com.bralaro.sdks.game;

import android.content.Intent;

import com.bralaro.sdks.facebook.FacebookManager;
import com.bralaro.sdks.facebook.FriendPickerListener;
import com.bralaro.sdks.game.common.WindowType;

class InviteCallback implements FriendPickerListener {
	   final FriendListCallback friendListCallback;
	    
	    InviteCallback(FriendListCallback friendListCallback){
	    	this.friendListCallback = friendListCallback;
	    }
		@Override
		public void onDone(String[] friendIds, String[] names) {
			String ids = "";
			for (int i = 0; i < friendIds.length; i++) {
				ids += friendIds[i];
				// A comma goes only between entries, so ids "a" and "b" give "a,b".
				if ( i < friendIds.length-1) {
					ids +=",";
				}
			}
			
			// An empty selection joins to an empty string and starts nothing.
			if (ids.length() >0) {
				FacebookManager.getInstance().setInviteFriendIds(friendIds);
				Intent it = new Intent(friendListCallback.sdk.activity,
						MVMainActivity.class);

				it.putExtra("winType", WindowType.FbInviteFriend.toString());
				it.putExtra("friend_ids", ids);

				friendListCallback.sdk.activity.startActivity(it);
			}
		}

		@Override
		public void onCancel() {
		
		}

	}
