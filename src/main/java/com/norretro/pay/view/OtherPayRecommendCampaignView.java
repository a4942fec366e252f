/*
 * Coin payment runs as two chained requests. requestOrderId posts "/order/getId", and a reply with
 * code 1 makes payCoinsOrder post the "coinsPay" request, whose success stores the new funds and
 * calls onPaySuccess. A coin shortage in that reply rebuilds the view through startPayment.
 * Choosing a channel either hands off to PaymentManager or pushes an amount view onto
 * payContainer. isModal and stepBack read that container's child count to know whether a pushed
 * view is on top.
 */
package com.norretro.pay.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norretro.pay.CoinManager;
import com.norretro.pay.PayDialogManager;
import com.bralaro.account.MobUserManager;
import com.bralaro.account.login.AccountRequest;
import com.bralaro.account.po.MobUser;
import com.bralaro.define.PaymentParam;
import com.bralaro.net.ServerConfig;
import com.bralaro.request.ApiRequest;
import com.bralaro.payment.PaymentManager;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.util.CommonUtil;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay view for one product (campaign). It shows the coin balance, then either the coin pay panel
 * or the coin rate panel, and a list or grid of channels from "/pay/channelsHot". createView sets
 * paymentParam and product before initView runs.
 */
public class OtherPayRecommendCampaignView extends BasePayRelativeLayout {
	/**
	 * Set from the current user in initView; buildPaymentParam returns null while it is unset, and
	 * initView reads its user id for the channel request.
	 */
	MobUser user;
	private GridView campaignGrid;
	private ListView campaignList;
	/**
	 * When the layout has both a list and a grid, this ends up holding the grid's adapter, since
	 * that one is made second, and requestDidSuccess adds channels only to the adapter held here.
	 */
	RecommendCampaignAdapter adapter;
	ProductItem product;
	/**
	 * Holds the amount views that openChannel pushes; a child count above 1 means a pushed view
	 * sits on top of the base content.
	 */
	private BasePayRelativeLayout payContainer;

	/**
	 * Last balance read from CoinManager by refreshCoinsCount.
	 */
	int coinsCount;

	public OtherPayRecommendCampaignView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OtherPayRecommendCampaignView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OtherPayRecommendCampaignView(Context context) {
		super(context);
	}

	@Override
	public CharSequence getViewTitle() {
		// Stays empty until both fields are set; a product with quantity "100" gives "100"
		// followed by its goldName.
		if (paymentParam == null || product == null)
			return "";

		if (paymentParam.isCoinsCharge())
			return getStringByName("vsgm_pay_v_coins_top_up");
		return product.quantity + product.goldName;
	}

	@Override
	public Object getClassTag() {
		// Appends the coins-charge flag, so one class yields two tags, the base tag plus "true"
		// for top-up or "false" for a product payment; paymentParam must already be set, since it
		// is read without a null check.
		return super.getClassTag().toString() + paymentParam.isCoinsCharge();
	}
	
	final void refreshCoinsCount() {
		coinsCount = CoinManager.INSTANCE.getCoinFunds();
		// Either balance label may be absent from the layout, so each is null-checked before its
		// text is set.
		TextView text = (TextView) findViewByName("coins_count_text");
		TextView s_text = (TextView) findViewByName("s_coins_count_text");
		if (text != null) {
			text.setText(coinsCount + "");
		}
		if (s_text != null) {
			s_text.setText(coinsCount + "");
		}
	}

	/**
	 * Builds a new view for the same product, with the coins-charge flag set to 1 for true and 2
	 * for false, and hands it to setupView.
	 */
	void startPayment(boolean topUpOnly) {
		PaymentParam newParam = paymentParam.copyParam();
		// The flag is set on the param returned by copyParam, not on this view's paymentParam.
		newParam.setCoinsCharge(topUpOnly ? 1 : 2);
		// createView runs the new view's initView before setupView receives it.
		setupView(OtherPayRecommendCampaignView.createView(getContext(), product, newParam));
	}

	/**
	 * super.onShownAgain() is not called here. getHandler() returns null while the view is detached, so
	 * this must run while attached. The labels animate 1000 ms later.
	 */
	@Override
	public void onShownAgain() {
		refreshCoinsCount();
		getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				View view = findViewByName("more_text");
				if (view != null) {
					view.startAnimation(createShowAnimation(null));
				}
				view = findViewByName("more_s_text");
				if (view != null) {
					view.startAnimation(createShowAnimation(null));
				}
			}
		}, 1000);
	}

	/**
	 * With no product, the product list is loaded, and progress is shown only when
	 * loadProductItems returned a request (the list was not cached). With a product, the rate
	 * panel is used for coin top-up or a missing param, and the coin pay panel otherwise.
	 */
	void handleUser(MobUser user) {
		if (product == null) {
			// The product list arrives later through CampaignProductCallback; a null return means
			// no request went out.
			AccountRequest products = CoinManager.INSTANCE.loadProductItems(user, new CampaignProductCallback(this));
			if (products != null)
				showProgress();
		} else {
			if (paymentParam == null || paymentParam.isCoinsCharge())
				showCoinsRateView();
			else
				showCoinsPayView();
		}

		// Runs after either branch, once the panel has been chosen.
		PayDialogManager.updateHeaderIfHost(this);
	}

	@Override
	void showToast(String toast, int color) {
		// The color argument is not used here; only a short toast is shown.
		Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
	}

	private void showCoinsPayView() {
		// With coins turned off, both panels are hidden and no click listeners are set.
		if (!MobUserManager.getInstance().isOpenCoins()) {
			findViewByName("coins_pay_layout").setVisibility(View.GONE);
			findViewByName("coins_transaction_layout").setVisibility(View.GONE);
			return;
		}
		findViewByName("coins_pay_layout").setVisibility(View.VISIBLE);
		findViewByName("coins_transaction_layout").setVisibility(View.GONE);
		TextView coins_btn = (TextView) findViewByName("get_coins_btn");
		// Wrapping the label in <u> and passing it through Html.fromHtml underlines it.
		coins_btn.setText(Html.fromHtml("<u>"
				+ getStringByName("vsgm_pay_get_v_coins") + "</u>"));
		coins_btn.setOnClickListener(new CampaignGetCoinsListener(this));
		TextView product_text = (TextView) findViewByName("amount_product_text");

		// Builds the coin amount, then the coin name, then the price in brackets; coinsQuantity
		// 500 with amount "4.99" and code "USD" gives 500, the coin name, then "(4.99USD)".
		String product_desc = product.coinsQuantity
				+ getStringByName("vsgm_v_coins")
				+ "("
				+ product.amount + product.currencyCode + ")";
		SpannableString spannable = new SpannableString(product_desc);
		// The first "(" ends the coloured span, so only the coin part is orange; a "(" inside the
		// coin name would end it earlier.
		int price_start = product_desc.indexOf("(");
		spannable.setSpan(
				new ForegroundColorSpan(Color.parseColor("#d78406")), 0,
				price_start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		product_text.setText(spannable);

		TextView text = (TextView) findViewByName("extra_text");
		TextView coins_pay = (TextView) findViewByName("coins_pay_btn");
		coins_pay.setOnClickListener(new CampaignBuyListener(this));

		TextView coins_rate = (TextView) findViewByName("coins_pay_btn_rate");
		// During an add-rate period, the bonus is quantity times the rate, cut to an int; quantity
		// "100" and rate 0.2 give 20. parseInt throws NumberFormatException if quantity is not a
		// whole number.
		if (CoinManager.INSTANCE.isInAddRatePeriod()) {
			String format = getResources().getString(
					getStringId("vsgm_pay_v_coins_pay_extra"),
					(int) (Integer.parseInt(product.quantity) * CoinManager.INSTANCE.getAddRate())
							+ product.goldName);
			text.setText(format);

			String prefix = getStringByName("vsgm_pay_with_v_coins");
			String with_v_coins = prefix + "\n(" + format + ")";
			spannable = new SpannableString(with_v_coins);
			// The size 15 dip and bold spans cover only the prefix, so the bracketed bonus line
			// below keeps the button's own style.
			int start = prefix.length();
			spannable.setSpan(new AbsoluteSizeSpan(15, true), 0, start,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, start,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            coins_pay.setText(spannable);
			coins_rate.setVisibility(View.VISIBLE);
		} else {
			// Outside the period, the whole button label gets the same bold 15 dip style that the
			// prefix gets above.
			coins_pay.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			coins_pay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			text.setVisibility(View.GONE);
			coins_rate.setVisibility(View.GONE);
		}
	}

	final void showCoinsRateView() {
		findViewByName("coins_pay_layout").setVisibility(View.GONE);
		findViewByName("coins_transaction_layout").setVisibility(View.VISIBLE);
		TextView text = (TextView) findViewByName("coins_rate_text");
		// Currency "USD" and rate 100 give "1USD=100" followed by the coin name; a negative rate
		// is shown as it stands until CampaignRateCallback redraws the panel.
		text.setText("1" + CoinManager.INSTANCE.getCurrency() + "="
				+ CoinManager.INSTANCE.getExchangeRate() + getStringByName("vsgm_v_coins"));
	}

	@Override
	public void initView() {
		user = MobUserManager.getInstance().getCurrentUser();

		// The balance and panel are set up before the adapters exist; the channel request goes out
		// only after adapter is assigned, because requestDidSuccess fills it.
		refreshCoinsCount();
		handleUser(user);

		payContainer = (BasePayRelativeLayout) findViewByName("pay_container");
		campaignList = (ListView) findViewByName("campaign_list");
		if (campaignList != null) {
			adapter = new RecommendCampaignAdapter(this);
			campaignList.setAdapter(adapter);
		}
		campaignGrid = (GridView) findViewByName("campaign_grid");
		if (campaignGrid != null) {
			adapter = new RecommendCampaignAdapter(this);
			campaignGrid.setAdapter(adapter);
		}

		Hashtable<String, String> params = new Hashtable<String, String>();
		// Hashtable rejects null values, so a null user id or environment name throws
		// NullPointerException here.
		params.put("account", user.getUserid());
		params.put("releasePlatform", CommonUtil.getEnvironmentName());

		AccountRequest request = AccountRequest.buildPost(ServerConfig.getApiUrl(), "/pay/channelsHot", params);
		// Signs the request into a "signature" field.
		request.setSignatureField("signature");
		startAccountRequest(request);

		// A negative rate counts as not loaded. CampaignRateCallback redraws the rate panel once it
		// arrives.
		if (CoinManager.INSTANCE.getExchangeRate() < 0) {
			CoinManager.INSTANCE.refreshCoinRate(user.getUserid(), new CampaignRateCallback(this));
		}
	}

	/**
	 * Combines the current user's server and role data with the item's category, quantity plus
	 * goldName as the description, and its price. Float.valueOf throws NumberFormatException on a
	 * non-numeric amount.
	 */
	PaymentParam buildPaymentParam(ProductItem item) {
		if (user == null)
			return null;
		return new PaymentParam(
				user.getServerId(),
				user.getServerName(),
				user.getUserid(),
				user.getRoleId(),
				user.getRoleName(),
				item.category,
				item.quantity + item.goldName,
				Float.valueOf(item.amount),
				item.currencyCode,
				""
				);
	}

	/**
	 * First step of the coin payment; requestDidSuccess matches this reply by the "/order/getId"
	 * path and goes on to payCoinsOrder.
	 */
	final void requestOrderId() {
		if (paymentParam == null)
			return;

		Hashtable<String, String> params = new Hashtable<String, String>();
		// Time is sent in whole seconds, so 12345678 ms becomes "12345".
		String currentTime = (System.currentTimeMillis() / 1000) + "";
		params.put("serverId", paymentParam.getServerId());
		params.put("account", paymentParam.getAccount());
		params.put("roleId", paymentParam.getRoleId());
		params.put("extra", paymentParam.getExtra());
		params.put("time", currentTime);
		bindRequest(AccountRequest.buildPost(ServerConfig.getPayUrl(), "/order/getId", params));
	}

	private void payCoinsOrder(String orderId) {
		Hashtable<String, String> params = getBaseRequestParams();
		params.put("orderId", orderId);
		// The "coinsPay" tag lets requestDidSuccess tell this reply apart by tag rather than by
		// path.
		ApiRequest request = AccountRequest.buildPost(ServerConfig.getApiUrl(), "/coins/payout", params).setSignatureField("signature").setTag("coinsPay");
		bindRequest(request);
	}

	@Override
	public void requestDidSuccess(ApiRequest request, String json) {
		// The base class handles the reply first, before it is parsed here.
		super.requestDidSuccess(request, json);
		try {
			JSONObject data = new JSONObject(json);
			// Replies are matched by path, then by tag; any other reply is treated as the channel
			// list.
			if ("/order/getId".equals(request.getPath())) {
				int code = data.optInt("code");
				// The order reply signals success with "code" 1, while the other replies use
				// "status"; on failure its "data" string is shown.
				if (1 == code) {
					payCoinsOrder(data.optString("orderId"));
				} else {
					hideProgress();
					Toast.makeText(getContext(), data.optString("data"), Toast.LENGTH_SHORT).show();
				}
			} else if ("coinsPay".equals(request.getTag())) {
				hideProgress();
				int status = data.optInt("status", 0);
				if (1 == status) {
					JSONObject obj = data.optJSONObject("data");
					String account = obj.optString("account");
					int funds = obj.optInt("funds");
					// The new funds for the account are stored in CoinManager before onPaySuccess
					// runs.
					CoinManager.INSTANCE.updateUserFunds(account, funds);
					showToast(getStringByName("vsgm_pay_v_coins_pay_success"), Color.GREEN);
					onPaySuccess();
				} else {
					int code = data.optInt("code");
					// Code 8101 shows "vsgm_pay_v_coins_lack" and reopens the view with the
					// coins charge set to 2.
					if (code == 8101) {
						showToast(getStringByName("vsgm_pay_v_coins_lack"), Color.RED);
						startPayment(false);
					} else {
						Toast.makeText(getContext(), data.optString("data"), Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// Each key of "data" is a channel id whose object goes through
				// PayCampaign.fromJson; the order of entries follows the JSONObject's key order.
				int status = data.optInt("status", 0);
				if (1 == status) {
					JSONObject jobj_data = data.optJSONObject("data");
					if (jobj_data != null && jobj_data.length() > 0) {
						Iterator<?> it = jobj_data.keys();
						while (it.hasNext()) {
							String channelId = it.next().toString();
							if (adapter != null) {
								adapter.addCampaign(PayCampaign
										.fromJson(jobj_data
												.optJSONObject(channelId)));
							}
						}
					}
					// Runs whenever the status is 1, even when "data" is empty or missing.
					adapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Channel "gp" pays through PaymentManager with the game's param, then closes the
	 * dialog. Any other channel pushes an amount view onto payContainer.
	 */
	void openChannel(PayCampaign item) {
		if ("gp".equals(item.channelId)) {
			PaymentManager.getInstance().startPay(BralaRoSDK.getInstance().getActivity(), paymentParam);
			PayDialogManager.dismissDialog();
		} else {
			PayDialogManager.addViewWithAnimation(payContainer,
					OtherPayRecommendAmountView.createRecommendView(getContext(), item, paymentParam));
		}
	}

	@Override
	public boolean isModal() {
		// More than one child means a pushed amount view is over the base content.
		return payContainer.getChildCount() > 1;
	}

	@Override
	public boolean stepBack() {
		// Pops only the top pushed view; with one child left, the base stepBack decides what to
		// do.
		if (payContainer.getChildCount() > 1)
			PayDialogManager.removeTopView(payContainer);
		else
			return super.stepBack();
		return true;
	}

	/**
	 * Null context gives null. paymentParam and product must be set before initView, which reads
	 * both.
	 */
	public static OtherPayRecommendCampaignView createView(Context context, ProductItem product, PaymentParam param) {
		if (context == null)
			return null;
		// The layout root is cast to this class, so a different root type throws
		// ClassCastException.
		OtherPayRecommendCampaignView view = (OtherPayRecommendCampaignView) LayoutInflater
				.from(context).inflate(
						getLayoutId("vsgm_tony_pay_view_r_select_campaign"),
						null);
		view.paymentParam = param;
		view.product = product;
		// initView runs here, while the view is still detached.
		view.initView();
		return view;
	}
}
