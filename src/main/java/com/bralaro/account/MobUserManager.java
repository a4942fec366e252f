/*
 * Process-wide holder of account state: the signed-in user, the login-in-progress and notice-shown
 * flags, saved accounts in the "vsgm_accounts" preferences, and the results of the gateway URL
 * fetch. requestUrls starts the fetch, and UrlRequestCallback fills serviceHost, gwUrl and
 * configJson and clears requestingUrls. The config getters all read through getConfigJson, which
 * falls back to the copy InstallConfig keeps on the device. The singleton takes the SDK's context
 * at its first use, so the SDK needs a context before getInstance is first called.
 */
package com.bralaro.account;

import android.content.Context;
import android.text.TextUtils;

import com.bralaro.account.login.AccountRequest;
import com.bralaro.account.po.MobUser;
import com.bralaro.define.InstallConfig;
import com.bralaro.sdks.game.BralaRoSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user, the saved accounts and what the gateway's /api/getUrl sends: the service
 * host, the gateway web URL and the config JSON.
 */
public class MobUserManager {

	/**
	 * Created once by getInstance and not replaced by any code in this class.
	 */
	private static MobUserManager instance;

	/**
	 * Public so that UrlRequestCallback can save config through it; setContext may replace it.
	 */
	public Context mContext;

	private MobUser currentUser;
	private boolean loginIng = false;
	private boolean hadShowNotice = false;
	private String serviceHost = "";
	/**
	 * Both start as "" and their setters turn null into "", so callers can test the length instead
	 * of checking for null.
	 */
	private String gwUrl = "";
	/**
	 * Cached parse of the config; it is null until a fetch sets it or getConfigJson reads it from
	 * storage.
	 */
	private JSONObject configJson;
	// true while a fetch is under way
	boolean requestingUrls = false;

	private MobUserManager(Context context) {
		this.mContext = context;
	}

	/**
	 * synchronized so that two threads cannot each build an instance. The context comes from
	 * BralaRoSDK at this first call only; later changes reach this object only through setContext.
	 */
	public static synchronized MobUserManager getInstance() {
		if (instance == null) {
			instance = new MobUserManager(BralaRoSDK.getInstance().getContext());
		}
		return instance;
	}

	public void setContext(Context context) {
		this.mContext = context;
	}

	public MobUser getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(MobUser user) {
		this.currentUser = user;
	}

	/**
	 * The current user's id, null when nobody is signed in.
	 */
	public String getCurrentUserId() {
		return currentUser == null ? null : currentUser.getUserid();
	}

	/**
	 * Keeps the login reply of an account on the device, under its user id; the last one saved is
	 * the last account used.
	 */
	public void saveAccount(String userid, String loginReply) {
		// commit writes synchronously, so the account is on disk when this returns. Saving the
		// same userid again overwrites its reply and makes it the last account again.
		mContext.getSharedPreferences("vsgm_accounts", Context.MODE_PRIVATE).edit()
				.putString(userid, loginReply).putString("last_userid", userid).commit();
	}

	public boolean isLoginIng() {
		return loginIng;
	}

	public void setIsLoginIng(boolean loginIng) {
		this.loginIng = loginIng;
	}

	/**
	 * Fetches the server URLs and config from the gateway; a fetch already under way is not
	 * repeated.
	 */
	public void requestUrls() {
		// Test-and-set under the lock, so two callers cannot both start a fetch; the request
		// itself runs outside the lock.
		synchronized (this) {
			if (requestingUrls) {
				return;
			}
			requestingUrls = true;
		}
		// The flag is cleared only by urlRequestDone, which the callback calls on both success and
		// failure; until one of those arrives, later calls return early.
		AccountRequest request = AccountRequest.fetchUrl();
		request.setListener(new UrlRequestCallback(this));
		request.execute();
	}

	synchronized void urlRequestDone() {
		requestingUrls = false;
	}

	/**
	 * "" until the URLs are fetched.
	 */
	public String getServiceHost() {
		return serviceHost;
	}

	void setServiceHost(String host) {
		this.serviceHost = host == null ? "" : host;
	}

	public String getGwUrl() {
		return gwUrl;
	}

	void setGwUrl(String url) {
		this.gwUrl = url == null ? "" : url;
	}

	/**
	 * The config JSON of the last fetch (kept on the device), null when there is none.
	 */
	public JSONObject getConfigJson(Context context) {
		// Storage is read only when nothing is cached. A null context or an empty saved string
		// leaves null, so the next call tries again. A string that cannot be parsed also leaves
		// null and is parsed again on every call.
		if (configJson == null && context != null) {
			String saved = InstallConfig.getConfigString(context);
			if (!TextUtils.isEmpty(saved)) {
				try {
					configJson = new JSONObject(saved);
				} catch (JSONException e) {
					configJson = null;
				}
			}
		}
		return configJson;
	}

	void setConfigJson(JSONObject config) {
		this.configJson = config;
	}

	public boolean isHadShowNotice() {
		return hadShowNotice;
	}

	public void setHadShowNotice(boolean hadShowNotice) {
		this.hadShowNotice = hadShowNotice;
	}

	/**
	 * The config's "notice" ({"isShowClose","content"}), null without one.
	 */
	public JSONObject getNoticeContent() {
		JSONObject config = getConfigJson(mContext);
		return config == null ? null : config.optJSONObject("notice");
	}

	public boolean isOpenCoins() {
		JSONObject config = getConfigJson(mContext);
		// Only the value 1 counts as on; a missing key, 0 or any other number gives false.
		return config != null && config.optInt("openCoins", 0) == 1;
	}

	public int getRankType() {
		JSONObject config = getConfigJson(mContext);
		return config == null ? 0 : config.optInt("rankType", 0);
	}

	public int getTopicType() {
		JSONObject config = getConfigJson(mContext);
		return config == null ? 0 : config.optInt("topicType", 0);
	}

	public String getGiftUrl() {
		JSONObject config = getConfigJson(mContext);
		return config == null ? "" : config.optString("giftUrl", "");
	}

	public String getFbUrl() {
		JSONObject config = getConfigJson(mContext);
		return config == null ? "" : config.optString("fbUrl", "");
	}

	/**
	 * Time after a guest login until the guest is asked to upgrade (GuestUpgradePromptTask).
	 */
	static final long GUEST_UPGRADE_DELAY = 5 * 60 * 1000L;

	/**
	 * The last account saved on this device (saveAccount), null when there is none.
	 */
	public MobUser getLastSavedUser() {
		// Without a context there is no store to read.
		if (mContext == null) {
			return null;
		}
		android.content.SharedPreferences prefs = mContext.getSharedPreferences("vsgm_accounts", Context.MODE_PRIVATE);
		String userid = prefs.getString("last_userid", null);
		// "last_userid" points at that account's own saved reply; a missing id or a missing reply
		// gives null.
		String reply = userid == null ? null : prefs.getString(userid, null);
		if (reply == null) {
			return null;
		}
		MobUser user = new MobUser(reply);
		// Only a reply with status 1 gives a user, so a stored failure reply is ignored, and so is
		// one that no longer parses (MobUser then has status 0).
		return user.getStatus() == 1 ? user : null;
	}

	/**
	 * After a guest login: a while later the guest is asked to upgrade (route "7"), when still a
	 * guest and the float menu shows.
	 */
	public void scheduleGuestUpgradePrompt() {
		// Nothing is scheduled when the SDK has no handler. The delay is 5 * 60 * 1000 = 300000
		// ms. Calling this again queues another task, and each task checks the conditions for
		// itself when it fires.
		if (BralaRoSDK.getInstance().getHandler() != null) {
			BralaRoSDK.getInstance().getHandler().postDelayed(new GuestUpgradePromptTask(this), GUEST_UPGRADE_DELAY);
		}
	}

	/**
	 * Fetches the user's platform messages; AccountMessageCallback stores them and the mark-read
	 * threshold.
	 */
	public void queryAccountMessage(MobUser user, Context context) {
		// user must not be null, or getUserid throws. The post goes to /message/list on the API
		// URL, so ServerConfig must already hold its addresses.
		java.util.Hashtable<String, String> params = new java.util.Hashtable<String, String>();
		params.put("account", user.getUserid());
		params.put("token", user.getToken());
		params.put("client_id", com.bralaro.net.ServerConfig.clientId);
		params.put("platform", "android");
		params.put("releasePlatform", com.bralaro.util.CommonUtil.getEnvironmentName());
		AccountRequest request = AccountRequest.buildPost(com.bralaro.net.ServerConfig.getApiUrl(),
				"/message/list", params);
		request.setSignatureField("signature");
		request.setContext(context);
		request.setListener(new AccountMessageCallback(this));
		request.execute();
	}

}
