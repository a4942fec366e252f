/*
 * A fragment host activity whose whole content is one FrameLayout. The winType extra picks a mode.
 * Web and Community put a page in the container. FbLogin, FBShare and FbInviteFriend start a
 * Facebook flow whose result arrives in onActivityResult; that method hands it to
 * FacebookManager's callback manager and finishes the activity. A back press goes first to the
 * current PageFragment, which may consume it.
 */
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
import com.bralaro.sdks.game.fragment.WebPageFragment;
import com.bralaro.sdks.game.fragment.PageFragment;
import com.bralaro.util.ResourceUtil;
import com.bralaro.sdks.facebook.FacebookManager;
import com.facebook.login.LoginManager;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.util.Arrays;

/**
 * The SDK's window activity. The "winType" extra (a WindowType name) chooses what it shows: Web
 * shows the "URL" extra in a WebPageFragment, with the current user's id and token added to the
 * address when "requestToken" is true.
 */
public class MVMainActivity extends FragmentActivity {

	/**
	 * Resolved from resources and set on the container, so showPage and onBackPressed find the
	 * page by the same id.
	 */
	private int containerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		containerId = ResourceUtil.getViewId("mv_main_container");
		FrameLayout container = new FrameLayout(this);
		container.setId(containerId);
		setContentView(container);

		Intent intent = getIntent();
		// valueOf throws when winType is missing or is not a WindowType name, so the activity must
		// be started with a valid one.
		switch (WindowType.valueOf(intent.getStringExtra("winType"))) {
			case Web:
				// On recreation the fragment manager restores the page itself, so the page is
				// added only on a fresh start to avoid a duplicate.
				if (savedInstanceState == null) {
					showWebWindow(intent);
				}
				break;
			case FbLogin:
				LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"));
				break;
			case FBShare:
				FacebookManager.getInstance().shareLinkFromJson(this, intent.getStringExtra("shareData"));
				break;
			case FbInviteFriend:
				inviteFriends(intent.getStringExtra("friend_ids"));
				break;
			case Community:
				if (savedInstanceState == null) {
					showPage(new CommunityMainFragment());
				}
				break;
			// Any other window type closes the activity at once.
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
		showPage(WebPageFragment.newInstance(url, requestToken));
	}

	/**
	 * The SDK's pages know the player by the userid and token added to their address.
	 */
	private static String addUserToken(String url) {
		MobUser user = MobUserManager.getInstance().getCurrentUser();
		// With no logged-in user the address is returned unchanged.
		if (user == null) {
			return url;
		}
		// Example: "page.html" becomes "page.html?userid=42&token=abc", while "page.html?a=1" gets
		// "&userid=42&token=abc". Both values are URI-encoded.
		return url + (url.contains("?") ? "&" : "?") + "userid=" + Uri.encode(user.getUserid())
				+ "&token=" + Uri.encode(user.getToken());
	}

	/**
	 * Sends the invite message as a Facebook game request to the chosen friends.
	 */
	private void inviteFriends(String friendIds) {
		// friendIds is the comma-separated list from the friend_ids extra; each piece becomes one
		// recipient.
		GameRequestDialog dialog = new GameRequestDialog(this);
		dialog.registerCallback(FacebookManager.getInstance().createCallbackManager(), new GameRequestCallback(this));
		dialog.show(new GameRequestContent.Builder().setMessage(FacebookManager.getInstance().getInviteMessage())
				.setRecipients(Arrays.asList(friendIds.split(","))).build());
	}

	/**
	 * Facebook's login, share and request windows answer here; a Facebook window is done then.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the Facebook modes pass results on and finish. Web and Community windows ignore
		// results here.
		switch (WindowType.valueOf(getIntent().getStringExtra("winType"))) {
			case FbLogin:
			case FBShare:
			case FbInviteFriend:
				if (FacebookManager.getInstance().getCallbackManager() != null) {
					FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
				}
				finish();
				break;
			default:
				break;
		}
	}

	private void showPage(Fragment page) {
		// Replace, not add, so the container holds one page at a time. The transaction is not put
		// on the back stack.
		getSupportFragmentManager().beginTransaction().replace(containerId, page).commit();
	}

	@Override
	public void onBackPressed() {
		Fragment page = getSupportFragmentManager().findFragmentById(containerId);
		// When the PageFragment returns true it has handled back itself. Otherwise the activity's
		// default back runs.
		if (page instanceof PageFragment && ((PageFragment) page).onBackPressed()) {
			return;
		}
		super.onBackPressed();
	}
}
