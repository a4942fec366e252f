/*
 * Top-level channel picker: a header grid of channels from "/pay/channelsByIp", with a summary
 * line above it. initView adds a text header and sets 4 columns in portrait or 6 otherwise, then
 * runs loadChannels and starts loadProductItems. loadChannels builds a coins-top-up param when
 * none was given. For a coins charge with a rate of 0 or below, it calls refreshCoinRate with
 * ViewRefreshCallback and returns before the channel request. Replies add a PayCampaign for each
 * key of "data".
 */
package com.norretro.pay.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norretro.pay.CoinManager;
import com.norretro.view.HeaderGridView;
import com.bralaro.account.MobUserManager;
import com.bralaro.account.login.AccountRequest;
import com.bralaro.account.po.MobUser;
import com.bralaro.define.PaymentParam;
import com.bralaro.net.ServerConfig;
import com.bralaro.request.ApiRequest;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(11)
public class OtherPaySelectCampaignView extends BasePayRelativeLayout {
	HeaderGridView campaignGrid;
	CampaignGridAdapter adapter;

	public OtherPaySelectCampaignView(Context context) {
		super(context);
	}

	public OtherPaySelectCampaignView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OtherPaySelectCampaignView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public String getViewTitle() {
		// A null param gets the top-up title, matching the coins-charge param that loadChannels
		// builds when none is given.
		if (paymentParam == null || paymentParam.isCoinsCharge())
			return getStringByName("vsgm_pay_v_coins_top_up");
		return getStringByName("paytype_select_msg");
	}

	@Override
	public void initView() {
		campaignGrid = (HeaderGridView) findViewByName("pay_campaign_grid");
		// Header row is a full-width TextView 40 dp high with white text, centred vertically.
		TextView text = new TextView(getContext());
		text.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, dpToPx(40)));
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setTextColor(Color.WHITE);
		text.setText(getStringByName("paytype_select_msg"));
		campaignGrid.addHeaderView(text);
		adapter = new CampaignGridAdapter(this);
		campaignGrid.setAdapter(adapter);
		// The column count is set from the orientation at initView time only.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			campaignGrid.setNumColumns(4);
		else
			campaignGrid.setNumColumns(6);
		campaignGrid
				.setOnItemClickListener(new CampaignItemClickListener(this));
		MobUser user = MobUserManager.getInstance().getCurrentUser();
		loadChannels();
		// The return value is ignored; results arrive through ProductListCallbackImpl.
		CoinManager.INSTANCE.loadProductItems(user, new ProductListCallbackImpl(this));
	}

	private void showCoinsInfo() {
		// Runs only for a coins charge; otherwise the label set in loadChannels is left as it is.
		if (paymentParam.isCoinsCharge()) {
			TextView text = (TextView) findViewByName("pay_info_text");
			String prefix = getStringByName("vsgm_my_v_coins");
			String coins = CoinManager.INSTANCE.getCoinFunds() + "";
			SpannableString spannable = new SpannableString(prefix + coins);
			int start = prefix.length();
			// The span runs from the end of the prefix to the end of the text, so a prefix of
			// length 8 with balance "250" colours characters 8 to 11.
			spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#d78406")),
					start, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			text.setTextColor(Color.parseColor("#b7b7b7"));
			text.setText(spannable);
		}
	}
	
	final void loadChannels() {
		TextView pay_info = (TextView) findViewByName("pay_info_text");
		TextView pay_amount = (TextView) findViewByName("pay_amount_text");
		pay_amount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		if (paymentParam == null) {
			MobUser user = MobUserManager.getInstance().getCurrentUser();
			// Fallback param: the current user's server and role, an empty category and
			// description, amount 0 and CoinManager's currency; flag 1 then marks it as a coins
			// charge.
			paymentParam = new PaymentParam(
					user.getServerId(),
					user.getServerName(),
					user.getUserid(),
					user.getRoleId(),
					user.getRoleName(),
					"",
					"",
					0,
					CoinManager.INSTANCE.getCurrency(),
					""
					);
			paymentParam.setCoinsCharge(1);
		}
		if (paymentParam.isCoinsCharge()) {
			// Returning here skips the channel request, which is sent only when loadChannels runs
			// with a positive rate.
			if (CoinManager.INSTANCE.getExchangeRate() <= 0) {
				MobUser user = MobUserManager.getInstance().getCurrentUser();
				CoinManager.INSTANCE.refreshCoinRate(user.getUserid(), new ViewRefreshCallback(this));
				return;
			}
			showCoinsInfo();
			pay_amount.setText("1" + CoinManager.INSTANCE.getCurrency() + "="
					+ CoinManager.INSTANCE.getExchangeRate() + getStringByName("vsgm_v_coins"));
		} else {
			// Amount 4.99 with currency "USD" shows "4.99USD".
			pay_info.setText(paymentParam.getProductDescription());
			pay_amount.setText(paymentParam.getAmount() + paymentParam.getCurrency());
		}

		// The signed request carries only the base params; the server picks channels by IP.
		AccountRequest request = AccountRequest.buildPost(ServerConfig.getApiUrl(), "/pay/channelsByIp", getBaseRequestParams());
		request.setSignatureField("signature");
		startAccountRequest(request);
	}

	@Override
	public void onShownAgain() {
		super.onShownAgain();
		
		// Redraws the coin balance after the base onShownAgain.
		showCoinsInfo();
	}

	@Override
	void showToast(String toast, int color) {
		Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void requestDidSuccess(ApiRequest request, String json) {
		super.requestDidSuccess(request, json);
		try {
			JSONObject data = new JSONObject(json);
			int status = data.optInt("status", 0);
			if (1 == status) {
				JSONObject jobj_data = data.getJSONObject("data");
				Iterator<?> it = jobj_data.keys();
				while (it.hasNext()) {
					String channelId = it.next().toString();
					if (adapter != null) {
						adapter.addCampaign(PayCampaign.fromJson(jobj_data
								.optJSONObject(channelId)));
					}
				}
				adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Animation createShowAnimation(Animation.AnimationListener listener) {
		// Returns no animation in place of the base show animation.
		return null;
	}

	public static OtherPaySelectCampaignView createView(Context context,
			PaymentParam paymentParam) {
		if (context == null)
			return null;

		OtherPaySelectCampaignView view = (OtherPaySelectCampaignView)
				LayoutInflater.from(context).inflate(
					getLayoutId("vsgm_tony_pay_view_select_campaign"),
					null);
		// May be null; loadChannels then builds a coins-charge param.
		view.paymentParam = paymentParam;

		view.initView();
		return view;
	}
}
