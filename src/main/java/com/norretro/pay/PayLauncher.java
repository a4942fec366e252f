/*
 * Static entry points that open the pay flows on the SDK's current activity, most returning
 * silently when the SDK instance or its activity is missing. pay and showCoinsTransaction branch
 * on CoinManager.shouldShowRecharge to choose a recharge-recommend flow or the other-pay flow, and
 * showPayTypeSelect also branches on the server config's debug level and sdk version code.
 * showRecommend hands a page to PayDialogManager.showView instead of opening a dialog.
 */
package com.norretro.pay;

import android.app.Activity;
import android.content.Context;

import com.norretro.pay.view.BasePayRelativeLayout;
import com.norretro.pay.view.OtherPayCoinsPayWithOtherView;
import com.norretro.pay.view.OtherPayRecommendCampaignView;
import com.norretro.pay.view.ProductItem;
import com.bralaro.define.PaymentParam;
import com.bralaro.net.ServerConfig;
import com.bralaro.sdks.game.BralaRoSDK;

public class PayLauncher {
	
	
	public static void showProductPay() {
		if (BralaRoSDK.getInstance() == null || BralaRoSDK.getInstance().getActivity() == null) {
			return;
		}
		PayDialog.ofProduct(BralaRoSDK.getInstance().getActivity()).show();
	}
	
	
	private static void showRecommendPay(PaymentParam param) {
		if (BralaRoSDK.getInstance() == null || BralaRoSDK.getInstance().getActivity() == null) {
			return;
		}
		PayDialog.ofRecommend(BralaRoSDK.getInstance().getActivity(), param).show();
	}
	
	
	private static void showPayTypeSelect(PaymentParam param) {
		if (BralaRoSDK.getInstance() == null) {
			return;
		}
		
		Activity activity = BralaRoSDK.getInstance().getActivity();
		if (activity == null) {
			return;
		}

		// Debug level 1 turns the coin option on; with version code 3 and coins off the chooser is
		// skipped for the recommend dialog when recharge should show, else the other-pay dialog,
		// and any other combination opens PayTypeSelectDialog.
		boolean showCoins = ServerConfig.debugLevel == 1;
		if (ServerConfig.sdkVersionCode == 3 && !showCoins) {
			if (CoinManager.INSTANCE.shouldShowRecharge(activity)) {
				showRecommendPay(param);
			} else {
				PayDialog.ofOther(activity, param).show();
			}
		} else {
			new PayTypeSelectDialog(BralaRoSDK.getInstance().getActivity(),param).show();
		}
		
	}
	
	
	public static void pay(Context context, PaymentParam param) {
		// When recharge should show, the recommend dialog opens directly and the type chooser is
		// bypassed.
		if (CoinManager.INSTANCE.shouldShowRecharge(context)) {
			showRecommendPay(param);
		} else {
			showPayTypeSelect(param);
		}
		
	}
	
	
	public static void showCoinsTransaction() {
		if (BralaRoSDK.getInstance() == null) {
			return;
		}
		
		Activity activity = BralaRoSDK.getInstance().getActivity();
		if (activity == null) {
			return;
		}
		
		if (CoinManager.INSTANCE.shouldShowRecharge(activity)) {
			PayDialog.ofCoinsTransaction(BralaRoSDK.getInstance().getActivity()).show();
		} else {
			PayDialog.ofOther(activity, null).show();
		}
		
	}
	
	
	private static void showLayout(BasePayRelativeLayout layout) {
		PayDialogManager.showView(layout);
	}
	
	/**
	 * Unlike the other entry points there is no SDK or activity check; the page is built with the
	 * caller's context.
	 */
	public static void showRecommend(Context context, ProductItem productItem, PaymentParam param) {
		
		if (CoinManager.INSTANCE.shouldShowRecharge(context)) {
			showLayout(OtherPayRecommendCampaignView.createView(context, productItem, param));
		} else {
			showLayout(OtherPayCoinsPayWithOtherView.createCoinsView(context, productItem, param));
		}
		
	}
	
	
	public static void showCampaign(int campaignId) {
		if (BralaRoSDK.getInstance() == null) {
			return;
		}
		
		Activity activity = BralaRoSDK.getInstance().getActivity();
		if (BralaRoSDK.getInstance().getActivity() == null) {
			return;
		}
		
		PayDialog.ofCampaign(activity, campaignId).show();
	}
	
}
