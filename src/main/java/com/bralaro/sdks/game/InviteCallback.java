package com.bralaro.sdks.game;

import android.content.Intent;

import com.bralaro.sdks.facebook.FacebookManager;
import com.bralaro.sdks.facebook.FriendPickerListener;
import com.bralaro.sdks.game.common.WindowType;

class InviteCallback implements FriendPickerListener {
	   final FriendListCallback outer;
	    
	    InviteCallback(FriendListCallback friendListCallback){
	    	this.outer = friendListCallback;
	    }
		@Override
		public void onDone(String[] friend_ids, String[] inviteFriendIds) {
			// Comma-joined with no trailing comma, e.g. {"a","b"} gives "a,b".
			String ids = "";
			for (int i = 0; i < friend_ids.length; i++) {
				ids += friend_ids[i];
				if ( i < friend_ids.length-1) {
					ids +=",";
				}
			}
			
			// An empty selection opens nothing, and the invite ids are stored only when the screen
			// opens.
			if (ids.length() >0) {
				FacebookManager.getInstance().setInviteFriendIds(friend_ids);
				Intent it = new Intent(outer.sdk.activity,
						MVMainActivity.class);

				it.putExtra("winType", WindowType.FbInviteFriend.toString());
				it.putExtra("friend_ids", ids);

				outer.sdk.activity.startActivity(it);
			}
		}

		@Override
		public void onCancel() {
		
		}

	}
