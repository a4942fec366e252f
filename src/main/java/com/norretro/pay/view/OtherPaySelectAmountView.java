/*
 * Shows the amounts offered by one pay channel, or goes straight to a web pay view when there is
 * nothing to pick. createView opens OtherPayChannelWebView when the channel has no amounts, or
 * when a product param matches a listed amount and currency. Otherwise it inflates this view, sets
 * channel, param and country, and runs initView. initView fills the list adapter and sets
 * discountRate when the server time falls inside the channel's present window.
 */
package com.norretro.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.ixrodex.sdk.EventDispatcher;
import com.bralaro.define.PaymentParam;

public class OtherPaySelectAmountView extends BasePayRelativeLayout {
	PayCampaign channel;

	String country;

	private ListView amountList;
	AmountAdapter adapter;
	/**
	 * Stays 0 unless the present window holds at initView time.
	 */
	float discountRate;

	public OtherPaySelectAmountView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public OtherPaySelectAmountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OtherPaySelectAmountView(Context context) {
		super(context);
	}

	@Override
	public String getViewTitle() {
		// Reads channel, which createView sets before the view is used.
		return channel.name;
	}

	@Override
	public void initView() {
		try {
			// 10-digit timestamps are in seconds
			long startTime = Long.parseLong(channel.presentStart);
			// "1600000000" becomes 1600000000000 ms; a 13-digit value is used as it stands.
			if (channel.presentStart.length() == 10)
				startTime *= 1000;
			long endTime = Long.parseLong(channel.presentExpired);
			if (channel.presentExpired.length() == 10)
				endTime *= 1000;
			long current = EventDispatcher.INSTANCE.currentServerTime();
			// Both ends of the window are inclusive.
			if (current >= startTime && current <= endTime) {
				// in discount.
				discountRate = Float.parseFloat(channel.presentRate);
			}
		} catch (Exception e) {
		}

		amountList = (ListView) findViewByName("amount_list");
		adapter = new AmountAdapter(this);
		amountList.setAdapter(adapter);
		amountList.setOnItemClickListener(new AmountItemClickListener(this));

		for (PayAmount item : channel.amounts) {
			adapter.addAmount(item);
		}

		adapter.notifyDataSetChanged();
	}

	private static boolean isAmountAvailable(PaymentParam param, PayCampaign channel) {
		// With a coins charge, a channel that lists amounts is never skipped, so its list is
		// shown.
		if (param.isCoinsCharge())
			return channel.amounts.length == 0;

		for (PayAmount amount : channel.amounts) {
			// Float equality on the parsed amount; "4.99" matches a param amount of 4.99f, and the
			// currency must match exactly too.
			if (Float.parseFloat(amount.amount) == param.getAmount()
					&& amount.currency.equals(param.getCurrency()))
				return true;
		}
		return false;
	}

	public static BasePayRelativeLayout createView(Context context, PaymentParam param, PayCampaign campaign, String country) {
		if (context == null)
			return null;
		BasePayRelativeLayout view;
		if (campaign.amounts == null
				|| campaign.amounts.length == 0
				|| isAmountAvailable(param, campaign)) {
			view = OtherPayChannelWebView.createView(context, param, campaign.channelId, campaign.name);
		} else {
			OtherPaySelectAmountView view0 = (OtherPaySelectAmountView) LayoutInflater
					.from(context).inflate(
							getLayoutId("vsgm_tony_pay_view_select_amount"),
							null);
			view = view0;
			view0.channel = campaign;
			view0.paymentParam = param;
			view0.country = country;
			view0.initView();
		}
		return view;
	}
}
