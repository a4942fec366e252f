/*
 * Base view for the SDK's panels: a LinearLayout that supplies its own size and its 100 ms show
 * and hide animations, shows tips and field warnings, and listens to the API requests it starts.
 * handleRequest makes the panel the request's listener and runs it. requestDidStart and
 * requestDidFailed drive the shared progress dialog. requestDidSuccess maps server error codes to
 * string resources or, for a third-party login reply, stores the user and calls onLoginSuccess.
 * loginWithThird checks the network and then branches by login type, reading and decrypting the
 * install config before a Facebook login. A per-day preference flag lets onLoginSuccess start the
 * float-menu timer only on the first login of each calendar day.
 */
package com.norretro.sdkview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.norretro.floatmenu.FloatMenuManager;
import com.norretro.pay.CoinManager;
import com.norretro.view.SdkTipsTextView;
import com.norretro.view.WarningLinearLayout;
import com.norretro.viewinterface.SdkViewPanel;
import com.ixrodex.sdk.push.PushClient;
import com.ixrodex.sdk.push.PushService;
import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.account.po.ThirdType;
import com.bralaro.define.InstallConfig;
import com.bralaro.dialog.DialogManager;
import com.bralaro.net.ThirdPartyLoginManager;
import com.bralaro.request.ApiRequest;
import com.bralaro.request.RequestListener;
import com.bralaro.payment.PaymentManager;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.sdks.game.config.GameConfig;
import com.bralaro.util.DesUtil;
import com.bralaro.util.NetCheckUtil;
import com.bralaro.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名： 公共View的顶层父类,便于管理(检测网络,)
 */
@TargetApi(11)
public class BaseLinearLayout extends LinearLayout implements SdkViewPanel , RequestListener{
	/**
	 * Cached tip view, found lazily by tag in showTip. It stays null if no such descendant exists,
	 * so the lookup repeats on every call.
	 */
	private SdkTipsTextView tipsTextView = null;
	
	@Override
	public LinearLayout.LayoutParams getSdkViewLayoutParams(){
		// Width is a fixed 320 dp converted with dpToPx, which gives 640 px at density 2.0; the
		// height wraps the content.
		return new LinearLayout.LayoutParams(dpToPx(320), LayoutParams.WRAP_CONTENT);
	}

	@Override
	public Animation createShowAnimation(Animation.AnimationListener listener) {
		// Fades from half to full opacity while shrinking from 110% to 100% around the view's
		// center, both over 100 ms. Passing true makes the set share one interpolator.
		AnimationSet setAnimation = new AnimationSet(true);

		AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1);
		alphaAnimation.setDuration(100L);

		ScaleAnimation scaleAnimation = new ScaleAnimation(1.1f, 1,
				1.1f, 1, 
				Animation.RELATIVE_TO_SELF,
				0.5f,
				Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setDuration(100L);

		setAnimation.addAnimation(alphaAnimation);
		setAnimation.addAnimation(scaleAnimation);

		if (listener != null) {
			setAnimation.setAnimationListener(listener);
		}
		return setAnimation;
	}

	@Override
	public Animation createHideAnimation(Animation.AnimationListener listener) {
		// Exact reverse of the show animation: fades to half opacity and grows to 110% about the
		// center in 100 ms.
		AnimationSet setAnimation = new AnimationSet(true);

		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);
		alphaAnimation.setDuration(100L);

		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.1f,
				1, 1.1f, 
				Animation.RELATIVE_TO_SELF,
				0.5f,
				Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setDuration(100L);

		setAnimation.addAnimation(alphaAnimation);
		setAnimation.addAnimation(scaleAnimation);

		if (listener != null) {
			setAnimation.setAnimationListener(listener);
		}
		return setAnimation;
	}

	public BaseLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseLinearLayout(Context context) {
		super(context);
	}
	
	@Override
	public boolean isInteractive(){
		// With zero or one child the result is false. Otherwise the last child decides, but only
		// if it is itself an SdkViewPanel; any other last child gives false.
		if(getChildCount() > 1){
			View subview = getChildAt(getChildCount()-1);
			
			return subview instanceof SdkViewPanel ? ((SdkViewPanel)subview).isInteractive() : false;
		}
		
		return false;
	}
	
	@Override
	public boolean isCloseable(){
		return false;
	}
	
	@Override
	public boolean isModal(){
		return false;
	}
	
	public void onReset(){
		
	}
	
	@Override
	public String getViewTitle(){
		return null;
	}
	
	public int dpToPx(float dp){
		float density = getContext().getResources().getDisplayMetrics().density;
		
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dp * density + 0.5f);
	}
	
	protected void attachView(View view){
		// Delegates to the shared DialogManager; setDialogContext points that manager at this
		// view's context.
		DialogManager.attachView(view);
	}
	
	protected void setDialogContext(){
		DialogManager.setContext(getContext());
	}
	
	protected void showTip(String content){
		if(tipsTextView == null){
			tipsTextView = (SdkTipsTextView) findViewWithTag("122454124");
		}
		
		// Without a tip view in the hierarchy, the text falls back to a short toast.
		if(tipsTextView != null){
			tipsTextView.show(content);
		}else{
			showToastText(content);
		}
	}
	
	protected void showToast(int resId){
		Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
	}
	
	protected void showToastText(String content){
		Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
	}
	
	protected void showTipResource(int resId){
		showTip(getContext().getResources().getString(resId));
	}
	
	protected  void showWarning(EditText editText){
		if(editText == null) return;
		
		ViewParent parent = editText.getParent();
		
		// Only an EditText whose direct parent is a WarningLinearLayout gets the warning effect;
		// any other parent, or a null field, does nothing.
		if(parent instanceof WarningLinearLayout){
				((WarningLinearLayout)parent).warn();
		}
	}
	
	public void showTipWithWarning(EditText editText, String content){
		showTip(content);
		showWarning(editText);
	}

	public void showTipResWithWarning(EditText editText, int resId){
		showTipResource(resId);
		showWarning(editText);
	}
	
	public boolean isValidEmail(String mail){
		boolean matches = false;
		
		try{
			String reg = "^.*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			
			Pattern pattern = Pattern.compile(reg);
			Matcher matcher = pattern.matcher(mail);
			// The whole string must match. A null address makes the matcher call throw, and the
			// catch turns that into false.
			matches = matcher.matches();
		}catch(Exception e){
			
		}
		
		return matches;
	}
	
	protected static int getViewId(String name){
		return ResourceUtil.getViewId(name);
	}
	
	protected static int getLayoutId(String name){
		return ResourceUtil.getLayoutId(name);
	}
	
	protected static int getStringId(String name) {
		return ResourceUtil.getStringId(name);
	}
	
	protected static int getColorId(String name) {
		return ResourceUtil.getColorId(name);
	}
	
	@Override
	public void requestDidStart(ApiRequest apiRequest) {
		// Called when a request this panel listens to begins; the failure and success callbacks
		// both hide the dialog again.
		DialogManager.showProgress();
	}

	@Override
	public void requestDidFailed(ApiRequest apiRequest) {
		DialogManager.hideProgress();
		// A failed request gets the generic unknown-error message.
		showTipResource(getStringId("vsgm_tony_err_unknown"));
	}

	@Override
	public void requestDidSuccess(ApiRequest apiRequest, String json) {
		try {
			// Progress is hidden before parsing, so a malformed reply, which throws into the catch
			// below, does not leave the dialog showing.
			DialogManager.hideProgress();
			JSONObject object = new JSONObject(json);
			
			// Status 0 marks a server-side error. Each listed errorCode has a string resource
			// named after the code, and any other code, such as 106, falls to the unknown-error
			// text.
			if(object.getInt("status") == 0){
				switch(object.getInt("errorCode")){
				case 100:
					showTipResource(getStringId("vsgm_tony_err_100"));
					break;
					
				case 101:
					showTipResource(getStringId("vsgm_tony_err_101"));
					break;
					
				case 102:
					showTipResource(getStringId("vsgm_tony_err_102"));
					break;
					
				case 103:
					showTipResource(getStringId("vsgm_tony_err_103"));
					break;
					
					
				case 104:
					showTipResource(getStringId("vsgm_tony_err_104"));
					break;
					
				case 105:
					showTipResource(getStringId("vsgm_tony_err_105"));
					break;
					
				case 107:
					showTipResource(getStringId("vsgm_tony_err_107"));
					break;
					
					
				case 108:
					showTipResource(getStringId("vsgm_tony_err_108"));
					break;
					
				case 109:
					showTipResource(getStringId("vsgm_tony_err_109"));
					break;
					
				case 211:
					showTipResource(getStringId("vsgm_tony_err_211"));
					break;
					
				default:
					showTipResource(getStringId("vsgm_tony_err_unknown"));
					break;
				}
			}else if(apiRequest.getPath() == "/login/third_login"){
				// The reply is parsed again as a MobUser. Only status 1 completes the login; other
				// statuses do nothing further here.
				MobUser mobUser = new MobUser(json) ;
				
				if(mobUser.getStatus() == 1){
					MobUserManager userManager = MobUserManager.getInstance();
					// The raw reply JSON is saved under the user id before that user becomes
					// current and push registration runs.
					userManager.saveAccount(mobUser.getUserid() , object.toString());
					userManager.setCurrentUser(mobUser);
					
					PushClient.getInstance(getContext()).register();
					BralaRoSDK.getInstance().resumeGame(null);
					BralaRoSDK.getInstance().showNoticeDialog();
					userManager.setIsLoginIng(false);
					// Login type 3 is passed, with the request's type as the token argument.
					onLoginSuccess(mobUser, 3, apiRequest.getType());

					// Stopping is deferred by 300 ms and runs after the login broadcasts and
					// listener calls above.
					getHandler().postDelayed(new StopProgressRunnable(this), 300L);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void loginWithThird(ThirdType thirdType){
		// Every login type needs a connection; without one, only the tip is shown.
		if(NetCheckUtil.isNetworkConnected(getContext())){
			if(thirdType == ThirdType.facebook){
				if(NetCheckUtil.isNetworkConnected(getContext())){
					// Facebook needs the install config. It is decrypted and loaded into
					// GameConfig, and its FBid key becomes the Facebook application id before the
					// SDK is initialized with the payment manager's context. An empty config shows
					// the network error toast.
					String info = InstallConfig.getConfig(getContext());
					
					if(!TextUtils.isEmpty(info)){
						try {
							JSONObject object = new JSONObject(DesUtil.decrypt(info));
							GameConfig.load(object);
							
							String fbId = object.optString("FBid");
							
							if(fbId != null && fbId.length() > 0){
								FacebookSdk.setApplicationId(fbId);
								FacebookSdk.sdkInitialize(PaymentManager.getInstance().getContext());
								AppEventsLogger.deactivateApp(PaymentManager.getInstance().getContext(), fbId);
							}
							
							// Also runs when "FBid" is empty. loginFacebook then registers a
							// callback only if the SDK already has a non-empty application id.
							loginFacebook();
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}else{
						Toast.makeText(getContext(), ResourceUtil.getStringId("vsgm_error_network"), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getContext(), ResourceUtil.getStringId("vsgm_error_network"), Toast.LENGTH_SHORT).show();
				}
			}else if(thirdType == ThirdType.google){
				loginGoogle();
			}else if(thirdType == ThirdType.instagram){
				loginInstagram();
			}else if(thirdType == ThirdType.twitter){
				loginTwitter();
			}else if(thirdType == ThirdType.rc){
				// The rc type builds its request from a login form; handleRequest ignores a null
				// result.
				handleRequest(RcLoginView.showLoginForm(getContext()));
			}
		}else{
			showTipResource(getStringId("vsgm_error_network"));
		}
	}
	
	protected void loginFacebook(){
		// Login starts only after the SDK is initialized and has a non-empty application id;
		// otherwise the call does nothing.
		if(FacebookSdk.isInitialized() && FacebookSdk.getApplicationId() != null && FacebookSdk.getApplicationId().length() != 0){
			ThirdPartyLoginManager.getInstance().startFacebookLogin(new FacebookLoginCallback(this));
		}
	}
	
	protected void loginGoogle(){
		ThirdPartyLoginManager.getInstance().startGoogleLogin(new GoogleLoginCallback(this));
	}
	
	protected void loginInstagram(){
		
	}
	
	protected void loginTwitter(){
		
	}
	
	protected void handleRequest(ApiRequest apiRequest){
		if(apiRequest != null){
			// Registering this panel as listener routes the request's start, failure and success
			// into the callbacks above, so it must happen before execute.
			apiRequest.setListener(this);
			
			apiRequest.execute();
		}
	}
	
	private static void setLoginToday(Context context){
		// The key is today's date in the device's default time zone, so the flag resets at local
		// midnight and each day adds a new key.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		
		context.getSharedPreferences("sdk_login_today", Context.MODE_PRIVATE).edit().putBoolean(date, true).commit();
	}
	
	private static boolean wasLoginToday(Context context){
		// Must format the date exactly as setLoginToday does, or the lookup never matches.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		
		return context.getSharedPreferences("sdk_login_today", Context.MODE_PRIVATE).getBoolean(date, false);
	}
	
	protected void onLoginSuccess(MobUser mobUser, int type, String token){
		// Runs after a successful login. It broadcasts the login, refreshes coins, account
		// messages and the float menu, and schedules the menu bubble 10 minutes later (600000 ms).
		PushService.broadcastUserLogin(getContext(), mobUser , type, token);
		CoinManager.INSTANCE.refreshCoins(mobUser.getUserid());
		MobUserManager.getInstance().queryAccountMessage(mobUser, BralaRoSDK.getInstance().getContext());
		
		FloatMenuManager.getInstance((Activity)null).refreshMenuInfo();
		FloatMenuManager.getInstance((Activity)null).showBubbleDelayed(10 * 60 * 1000);
		
		// The daily check runs before setLoginToday marks the day at the end, so the timer starts
		// only on the first login of each day.
		if(!wasLoginToday(getContext())){
			FloatMenuManager.getInstance((Activity)null).startMenuTimer();
		}
		
		// The game's listener is told only when one is set and the user is non-null.
		if(BralaRoSDK.getInstance().getBralaRoSDKListener() != null
				&& mobUser != null){
			BralaRoSDK.getInstance().getBralaRoSDKListener().didLoginSuccess(mobUser);
		}
		
		setLoginToday(getContext());
	}
}
