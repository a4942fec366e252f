/*
 * Shows a payment-success summary after a push, with an optional link to a recommended channel and
 * a checkbox to stop further results that day. Results arrive through showResultIfNeeded, which
 * filters by game id, logged-in role and server, and parks the JSON in pendingResult while a pay
 * dialog is showing; showPendingResult later displays it. The static current instance is rebound
 * instead of reopened while it still shows on the same activity. Cancelling saves the checkbox
 * state under today's date in shared preferences, and a true value suppresses further results that
 * day.
 */
package com.norretro.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.net.ServerConfig;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class PayResultDialog extends Dialog {

	public PayResultDialog(Activity context, PayResultInfo info) {
		super(context, ResourceUtil.getStyleId("vsgm_tony_dialog_full"));
		setOwnerActivity(context);
		this.info = info;
		// Set here and cleared in cancel(). Static callers rebind this instance while it shows on the
		// SDK's activity instead of opening a second one.
		current = this;
	}
	
	/**
	 * Read by RecommendClickListener to choose the follow-up flow; replaced on each rebind.
	 */
	PayResultInfo info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = getLayoutInflater().inflate(ResourceUtil.getLayoutId("vsgm_tony_pay_result"), null);
		setContentView(view);
		setupButtons();
	}
	
	/**
	 * Set through the checkbox listeners and written to preferences only in cancel().
	 */
	boolean noAgain = false;

	@Override
	public void cancel() {
		saveTodayResult(getContext(),noAgain);
		super.cancel();
		current = null;
	}
	
	public int dpToPx(float dp) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 14 dp at density 2.75 gives 38.5 + 0.5, truncated to 39 px.
		return (int) (dp * scale + 0.5f);
	}
	
	private String getStringByName(String name){
		return getContext().getResources().getString(ResourceUtil.getStringId(name));
	}
	
	private void bindResult ( PayResultInfo info ) {
		
		this.info = info;
		
		TextView tvPaySuccess = (TextView) findViewById(ResourceUtil.getViewId("pay_success_text"));
		// Fills the success string with the channel name and the gold description wrapped in a red
		// font tag, which Html.fromHtml turns into colour.
		tvPaySuccess.setText(Html.fromHtml(getContext().getResources().getString(ResourceUtil.getStringId("vsgm_pay_success_result"), 
				info.channelName, "<font color=\"red\">"+info.goldDesc+"</font>！")));
		
		TextView tvRecommend = (TextView) findViewById(ResourceUtil.getViewId("recommend_text"));
		// recommendChannel 0 hides the recommendation, -1 recommends coins with an inline icon,
		// and any other value shows the given channel name.
		if (info.recommendChannel != 0) {
			
			String recommendStr ;
			
			if (info.recommendChannel == -1) {
				// The placeholder word coinsIcon is put before the coins label so an ImageSpan can
				// later cover exactly that word.
				recommendStr = "coinsIcon"+getStringByName("vsgm_v_coins");
			} else {
				recommendStr = info.recommendChannelName;
			}
			
			SpannableString spannable = new SpannableString(getContext().getResources()
					.getString(ResourceUtil.getStringId("vsgm_pay_success_recommend"), recommendStr));
			// Locates the inserted text so the cyan colour and underline cover just that
			// substring.
			int start = spannable.toString().indexOf(recommendStr);
			spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#00cccc")), start, start + recommendStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(new UnderlineSpan(), start, start + recommendStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			if (info.recommendChannel == -1) {
				Drawable icon = getContext().getResources().getDrawable(ResourceUtil.getDrawableId("vsgm_tony_icon_sdk_coins"));
				
				// The icon is sized 14 dp square and drawn over the nine characters of the
				// placeholder.
				int iconpos = spannable.toString().indexOf("coinsIcon");
				icon.setBounds(0, 0, dpToPx(14), dpToPx(14));
				ImageSpan imageSpan = new ImageSpan(icon, ImageSpan.ALIGN_BASELINE); 
				spannable.setSpan(imageSpan, iconpos, iconpos+"coinsIcon".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
				
			tvRecommend.setText(spannable);
			tvRecommend.setVisibility(View.VISIBLE);
		} else {
			tvRecommend.setVisibility(View.GONE);
		}
	}
	
	private void setupButtons() {
		findViewById(ResourceUtil.getViewId("recommend_text")).setOnClickListener(new RecommendClickListener(this));
		
		CheckBox checkBox = (CheckBox) findViewById(ResourceUtil.getViewId("no_again_checkbox"));
		checkBox.setOnCheckedChangeListener(new NoAgainCheckedListener(this));
		findViewById(ResourceUtil.getViewId("no_again_text")).setOnClickListener(new NoAgainTextClickListener(this, checkBox));
		
		findViewById(ResourceUtil.getViewId("cancel_btn")).setOnClickListener(new ResultCancelClickListener(this));
		findViewById(ResourceUtil.getViewId("pay_again_btn")).setOnClickListener(new ResultPayAgainClickListener(this));
		// Runs after the views exist and their listeners are set, so the first result fills an
		// already wired layout.
		bindResult(info);
	}

	
	// 按当天日期记录是否不再弹出
	private static void saveTodayResult(Context context,boolean noAgain){
		// Keys are local calendar days in yyyy-MM-dd form, so a flag written one day is not read
		// on the next; commit writes synchronously.
		String dateKey = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		SharedPreferences prefs = context.getSharedPreferences("sdk_pay_result", Context.MODE_PRIVATE);
		prefs.edit().putBoolean(dateKey, noAgain).commit();
	}
	
	/**
	 * 用户本机上当天是否展示完当天的支付结果
	 * @param context
	 * @return
	 */
	private static boolean isShownToday(Context context){
		String dateKey = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		SharedPreferences prefs = context.getSharedPreferences("sdk_pay_result", Context.MODE_PRIVATE);
		// Defaults to false, so a day with no saved entry never suppresses results.
		return prefs.getBoolean(dateKey, false);
	}
	
	
	private static PayResultDialog current = null;
	
	/**
	 * Raw push JSON held while a pay dialog is showing; each deferral overwrites it, so only the
	 * latest waits.
	 */
	private static JSONObject pendingResult ;
	
	public static void showPendingResult() {
		if (pendingResult != null) {
			Activity activity = BralaRoSDK.getInstance().getActivity();
			// Without an activity, or with today's flag set, the pending result is kept but not shown.
			if (activity == null || isShownToday(activity)) return;
			PayResultInfo info = new PayResultInfo().parse(pendingResult);
			//如果充值的渠道和充值后的建议渠道一致 或者 充值当天已经弹出充值结果详情则不弹
			if (info.channelId != info.recommendChannel) {
				// A new dialog opens unless the current one is still showing on this same
				// activity, in which case its text is rebound.
				if (current == null || !current.isShowing() || current.getOwnerActivity() != activity) {
					new PayResultDialog(activity, info).show();
				} else {
					current.bindResult(info);
				}
				pendingResult = null;
			}
		}
	}
	
	
	/**
	 * 接收到充值成功的PUSH之后的判断逻辑
	 * @param json
	 */
	public static void showResultIfNeeded(JSONObject json) {
		Activity activity = BralaRoSDK.getInstance().getActivity();
		
		if (activity == null || isShownToday(activity)){
			return;
		}
		
		MobUser user = MobUserManager.getInstance()
				.getCurrentUser();
		
		PayResultInfo info = new PayResultInfo().parse(json);
		
		// 当前游戏是payment这个消息的目标游戏
		if (!ServerConfig.clientId.equals(info.gameId+"")) {
			return;
		}
		
		// 当前已经登录用户，并且用户信息与支付角色相同
		if (user == null || user.getRoleId() == null || user.getRoleId().length() == 0 || !user.getRoleId().equals(info.roleId)||!user.getServerId().equals(info.serverId)) {
			return;
		}
		
		// While a pay dialog is up the JSON is parked unparsed for showPendingResult.
		if (PayDialogManager.isShowing()) {
			pendingResult = json;
		} else {
			if (info.channelId != info.recommendChannel) {
				if (current == null || !current.isShowing() || current.getOwnerActivity() != activity) {
					new PayResultDialog(activity, info).show();
				} else {
					current.bindResult(info);
				}
			}
		}
	}
	

}
