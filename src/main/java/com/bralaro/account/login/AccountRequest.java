/*
 * Builds the account-service HTTP requests. Each static factory either fills a parameter table or
 * adds parameters to the request directly, and every path ends in buildPost, which makes a POST
 * AccountRequest for a host taken from ServerConfig. Most calls go to the login host, while
 * fetchUrl and fetchDynamicToken go to the gateway host. Calls made for a signed-in user read the
 * user id and token from MobUserManager's current user. The register, email login, upgrade and
 * change-password calls encode passwords with PasswordEncoder before adding them.
 */
package com.bralaro.account.login;

import com.bralaro.define.DeviceInfo;
import com.bralaro.net.ServerConfig;
import com.bralaro.request.ApiRequest;
import com.bralaro.request.GameParams;
import com.bralaro.request.PasswordEncoder;
import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.account.po.ThirdType;

import java.util.Hashtable;
import java.util.Set;
import java.util.UUID;

public class AccountRequest extends GameParams
{
	/**
	 * Only stored and returned here through setSkipRetry and getSkipRetry; it stays false until a
	 * caller sets it.
	 */
	private boolean skipRetry = false;
	public AccountRequest(String method, String gw, String path)
	{
		super(method, gw, path);
	}
	
	@Override
	public void onPrepare()
	{
		AccountRequest.forgetPassword(DeviceInfo.getInstance(null).getDeviceId());
		super.onPrepare();
	}
	
	public static ApiRequest rcLogin(String email, String password)
	{
		Hashtable<String, String> params = new Hashtable<String, String>();
		
		params.put("third_type", ThirdType.rc.toString());
		// A fresh random UUID is sent as the third-party token, so each rcLogin request carries a
		// different token.
		params.put("third_token", UUID.randomUUID().toString());
		params.put("email", email);
		params.put("passwd", password);
		
		// Uses the same third_login route as thirdLogin, with email and password sent alongside
		// the type and token.
		ApiRequest request = AccountRequest.buildPost(ServerConfig.getLoginUrl(), "/login/third_login", params);
		request.setType("rc");
		return request;
	}
	
	/**
	 * The address goes in the "email" field. ReleasePlatform is the lowercased literal, so
	 * the value is "bralaro".
	 */
	public static AccountRequest forgetPassword(String email)
	{
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("email", email);
		params.put("ReleasePlatform",  "BralaRo".toLowerCase());
		return AccountRequest.buildPost(ServerConfig.getLoginUrl(), "/user/forgetPassword", params);
	}
	
	public static AccountRequest register(String email, String password)
	{
		Hashtable<String, String> params = new Hashtable<String, String>();
		
		// The password is encoded before it is put in the table, so the plain text never becomes a
		// parameter.
		String md5 = PasswordEncoder.encode(password);
		
		params.put("email", email);
		params.put("passwd", md5);
		
		return AccountRequest.buildPost(ServerConfig.getLoginUrl(), "/login/register", params);
	}
	
	public static AccountRequest emailLogin(String email, String password)
	{
		Hashtable<String, String> params = new Hashtable<String, String>();
		
		String md5 = PasswordEncoder.encode(password);
		
		params.put("email", email);
		params.put("passwd", md5);
		
		return AccountRequest.buildPost(ServerConfig.getLoginUrl(), "/login/elogin", params);
	}
	
	public static AccountRequest freeRegister()
	{
		return AccountRequest.createRequest(ServerConfig.getLoginUrl(), "/login/freeRegister");
	}
	
	public static ApiRequest loginByToken(String userid, String token)
	{
		// Uses the same elogin route as emailLogin, but authenticates with a user id and token
		// instead of an email and encoded password.
		AccountRequest acReq = AccountRequest.createRequest(ServerConfig.getLoginUrl(), "/login/elogin");
		
		acReq.addParam("userid", userid);
		acReq.addParam("token", token);
		return acReq;
	}
	
	public static ApiRequest upgradeAccount(String email, String password)
	{
		MobUser user = MobUserManager.getInstance().getCurrentUser();
		
		// With no signed-in user there is no token to send, so null is returned instead of a
		// request, and callers must check for it.
		if (user == null)
		{
			return null;
		}
		
		AccountRequest acReq = AccountRequest.createRequest(ServerConfig.getLoginUrl(), "/login/upgradeAccount");
		
		String md5 = PasswordEncoder.encode(password);
		
		acReq.addParam("email", email);
		acReq.addParam("passwd", md5);
		acReq.addParam("token", user.getToken());
		acReq.addParam("userid", user.getUserid());
		return acReq;
	}
	
	public static ApiRequest changePassword( String oldPassword, String newPassword  )
	{
		MobUser user = MobUserManager.getInstance().getCurrentUser();
		
		// Returns null when nobody is signed in, the same as upgradeAccount.
		if (user == null)
		{
			return null;
		}
		
		AccountRequest acReq = AccountRequest.createRequest(ServerConfig.getLoginUrl(), "/login/changePassword");
		
		acReq.addParam("userid", user.getUserid());
		acReq.addParam("token", user.getToken());
		
		String nmd5 = PasswordEncoder.encode(newPassword);
		String omd5 = PasswordEncoder.encode(oldPassword);
		
		// The old password goes under passwd, the field the login calls use, and the new one goes
		// under newPasswd. Both are encoded.
		acReq.addParam("passwd", omd5);
		acReq.addParam("newPasswd", nmd5);
		return acReq;
	}
	
	public static AccountRequest thirdLogin(ThirdType type, String token)
	{
		Hashtable<String, String> params = new Hashtable<String, String>();
		
		params.put("third_type", type.toString());
		params.put("third_token", token);
		
		AccountRequest request = AccountRequest.buildPost(ServerConfig.getLoginUrl(), "/login/third_login", params);
		// The request type is the ThirdType string, which is the same value sent as third_type.
		request.setType(type.toString());
		return request;
	}
	
	public static AccountRequest fetchUrl()
	{
		// Uses the gateway host rather than the login host.
		return AccountRequest.createRequest(ServerConfig.getGatewayUrl(), "/api/getUrl");
	}
	
	public static AccountRequest fetchDynamicToken()
	{
		return AccountRequest.createRequest(ServerConfig.getGatewayUrl(), "/api/getDynamicToken");
	}
	
	public static AccountRequest reportFloatButton()
	{
		return AccountRequest.createRequest(ServerConfig.getLoginUrl(), "/statistice/floatButton");
	}

	/**
	 * Every factory ends here, and the method is always post. A Hashtable rejects null keys and
	 * values, so each copied parameter is non-null. The addParam calls follow the table's
	 * iteration order, not the order of the put calls. A null table gives a request with no
	 * parameters.
	 */
	public static AccountRequest buildPost(String serviceHost, String path, Hashtable<String, String> params)
	{
		AccountRequest mobRequest = new AccountRequest("post", serviceHost, path);
		
		if (params != null)
		{
			Set<String> keys = params.keySet();
			
			for (String key : keys)
			{
				mobRequest.addParam(key, params.get(key));
			}
		}
		
		return mobRequest;
	}
	
	public static AccountRequest createRequest(String serviceHost, String path)
	{
		// Passing null skips the copy loop, so callers add any parameters afterwards with
		// addParam.
		return AccountRequest.buildPost(serviceHost, path, null);
	}
	
	public void setSkipRetry( boolean skip )
	{
		skipRetry = skip;
	}
	
	public boolean getSkipRetry()
	{
		return skipRetry;
	}
}
