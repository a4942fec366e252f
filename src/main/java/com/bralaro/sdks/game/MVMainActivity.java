package com.bralaro.sdks.game;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.sdks.game.common.WindowType;
import com.bralaro.sdks.game.community.CommunityMainFragment;
import com.bralaro.sdks.game.fragment.GameWebView;
import com.bralaro.sdks.game.fragment.PageData;
import com.bralaro.util.ResourceUtil;

/**
 * The SDK's window activity. The "winType" extra (a WindowType name) chooses what it shows: Web
 * shows the "URL" extra in a GameWebView, with the current user's id and token added to the
 * address when "requestToken" is true.
 */
public class MVMainActivity extends FragmentActivity {

	private int containerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		containerId = ResourceUtil.getViewId("mv_main_container");
		FrameLayout container = new FrameLayout(this);
		container.setId(containerId);
		setContentView(container);

		Intent intent = getIntent();
		switch (WindowType.valueOf(intent.getStringExtra("winType"))) {
			case Web:
				if (savedInstanceState == null) {
					showWebWindow(intent);
				}
				break;
			// The Facebook windows (FbLogin, FBShare, FbInviteFriend) and the community window
			// (Community) are added here by their parts.
			// ==== community ====
			case Community:
				if (savedInstanceState == null) {
					showPage(new CommunityMainFragment());
				}
				break;
			// ==== end community ====
			default:
				finish();
				break;
		}
	}

	private void showWebWindow(Intent intent) {
		boolean requestToken = intent.getBooleanExtra("requestToken", false);
		String url = intent.getStringExtra("URL");
		if (requestToken) {
			url = addUserToken(url);
		}
		showPage(GameWebView.newInstance(url, requestToken));
	}

	/**
	 * The SDK's pages know the player by the userid and token added to their address.
	 */
	private static String addUserToken(String url) {
		MobUser user = MobUserManager.getInstance().getCurrentUser();
		if (user == null) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + "userid=" + Uri.encode(user.getUserid())
				+ "&token=" + Uri.encode(user.getToken());
	}

	private void showPage(Fragment page) {
		getSupportFragmentManager().beginTransaction().replace(containerId, page).commit();
	}

	@Override
	public void onBackPressed() {
		Fragment page = getSupportFragmentManager().findFragmentById(containerId);
		if (page instanceof PageData && ((PageData) page).onBackPressed()) {
			return;
		}
		super.onBackPressed();
	}
}
