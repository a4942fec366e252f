/*
 * Builds an API request that can hold a payment order and can add device, system, push and account
 * fields as parameters under keys prefixed games-, each through the inherited addParam. The order
 * is kept only through its getter and setter; addDeviceParams does not send it.
 */
package com.bralaro.request;

import android.os.Build;

import com.ixrodex.sdk.push.PushManager;
import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.define.DeviceInfo;
import com.bralaro.define.GPOrder;
import com.bralaro.net.ServerConfig;
import com.bralaro.util.CommonUtil;

public class GameParams extends ApiRequest {

	private GPOrder order;
	
	public GPOrder getOrder() {
		return order;
	}

	public void setOrder(GPOrder order) {
		this.order = order;
	}

	public GameParams(String method, String baseUrl, String path) {
		super(method, baseUrl, path);
	}

	public void addDeviceParams(final DeviceInfo deviceInfo)
	{
		addParam("games-model", android.os.Build.MODEL);
		addParam("games-imei", deviceInfo.getImei());
		addParam("games-gid", "");
		addParam("games-mac", deviceInfo.getMacAddress());
		addParam("games-androidId", deviceInfo.getAndroidId());
		addParam("games-appVersionCode", deviceInfo.getAppVersionCode());
		addParam("games-appVersionName", deviceInfo.getAppVersionName());
		// SDK_INT is an int, so concatenation turns it into its decimal text, for example 30
		// becomes "30".
		addParam("games-sysVersionCode", Build.VERSION.SDK_INT + "");
		addParam("games-sysVersionName", Build.VERSION.RELEASE);
		addParam("games-screenSize", deviceInfo.getScreenSize());
		addParam("games-language", deviceInfo.getLanguage());
		addParam("games-netType", deviceInfo.getNetType());
		addParam("games-campaign", deviceInfo.getCampaign());
		addParam("games-packageName", deviceInfo.getPackageName());
		addParam("games-phoneNumber",deviceInfo.getPhoneNumber());
		addParam("games-countryCode",deviceInfo.getCountryCode());
		addParam("games-customerId",deviceInfo.getCustomerId());
		// The SIM operator comes from the context of the shared DeviceInfo instance, not from the
		// deviceInfo argument.
		addParam("games-phoneMNC", CommonUtil.getSimOperator(DeviceInfo.getInstance(null).getContext()));
		addParam("games-device",PushManager.getInstance().getToken());
		addParam("games-platform","android");
		addParam("games-releasePlatform",CommonUtil.getEnvironmentName());
		addParam("games-client-id", ServerConfig.clientId);
		MobUserManager mobUserManager = MobUserManager.getInstance();
		// The role, server, token and login type fields are sent only when a current user exists;
		// with no manager or no user, only games-user-id is sent, as "0".
		if (mobUserManager != null && mobUserManager.getCurrentUser() != null) {
			MobUser mobUser = mobUserManager.getCurrentUser();
			addParam("games-user-id", mobUser.getUserid());
			addParam("games-role-id", mobUser.getRoleId());
			addParam("games-role-name", mobUser.getRoleName());
			addParam("games-server-id", mobUser.getServerId());
			addParam("games-server-name", mobUser.getServerName());
			addParam("games-token", mobUser.getToken());
			addParam("games-loginType", mobUser.getType());
		} else {
			addParam("games-user-id", "0");
		}
	}
}
