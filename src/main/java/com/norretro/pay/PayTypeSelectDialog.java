/*
 * Translucent chooser between payment types, opened by PayLauncher when the shorter flow does not
 * apply. initViews hides options according to the server config, preselects one and wires the
 * close and next buttons. onTypeChosen starts the flow for a type code, then dismisses this
 * dialog. onCreate also fetches the coin exchange rate when it is below zero and a user is logged
 * in.
 */
package com.norretro.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norretro.view.PaySelectRadioButton;
import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.define.PaymentParam;
import com.bralaro.net.ServerConfig;
import com.bralaro.payment.PaymentManager;
import com.bralaro.util.ResourceUtil;

public class PayTypeSelectDialog extends Dialog {
	public PayTypeSelectDialog(Activity context,PaymentParam paymentParam) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		setOwnerActivity(context);
		this.paymentParam = paymentParam;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = getLayoutInflater().inflate(ResourceUtil.getLayoutId("vsgm_tony_pay_type_select"), null);
		setContentView(view);
		initViews();
		MobUser currentUser = MobUserManager.getInstance().getCurrentUser();
		if(currentUser != null){
			if(CoinManager.INSTANCE.getExchangeRate()<0){
				CoinManager.INSTANCE
				.refreshCoinRate(currentUser.getUserid(),null);
			}
		}
	}

	private void initViews() {

		boolean showCoins = (ServerConfig.debugLevel == 1);

		// Version code 3 hides the radio_google option; the default selectedType of 1 keeps the
		// preselected button a visible one.
		if (ServerConfig.sdkVersionCode == 3) {
			findViewById(ResourceUtil.getViewId("radio_google")).setVisibility(View.GONE);
		}

		// Debug level 1 shows the coin option marked new and preselects it by setting selectedType
		// to 2.
		if (showCoins) {
			PaySelectRadioButton coinsCbn = (PaySelectRadioButton) findViewById(ResourceUtil.getViewId("radio_coins"));
			coinsCbn.setVisibility(View.VISIBLE);
			coinsCbn.setNew(true);
			selectedType = 2;
		} else {
			findViewById(ResourceUtil.getViewId("radio_coins")).setVisibility(View.GONE);
		}

		findViewById(ResourceUtil.getViewId("btn_pay_type_close")).setOnClickListener(new DismissClickListener(this));
		findViewById(ResourceUtil.getViewId("btn_pay_type_next")).setOnClickListener(new ChannelClickListener(this));
		
		updateRate();
		
		RadioGroup group = (RadioGroup) findViewById(ResourceUtil.getViewId("pay_type_group"));
		// The button is checked before the listener is attached, so this initial selection does
		// not reach PayTypeCheckListener.
		switch (selectedType) {
		case 0:
			group.check(ResourceUtil.getViewId("radio_google"));
			break;
		case 1:
			group.check(ResourceUtil.getViewId("radio_other"));
			break;
		default:
			group.check(ResourceUtil.getViewId("radio_coins"));
		}
		group.setOnCheckedChangeListener(new PayTypeCheckListener(this));
	}
	
	
	private void updateRate () {
		TextView vRate = (TextView) findViewById(ResourceUtil.getViewId("coins_rate_text"));
		if (CoinManager.INSTANCE.isInAddRatePeriod()) {
			// The add rate is a fraction shown as a whole percent with truncation: 0.155 becomes
			// 15.
			vRate.setText(getContext().getResources().getString(ResourceUtil.getStringId("vsgm_pay_select_type_coins_rate"), (int)(CoinManager.INSTANCE.getAddRate()*100)));
			vRate.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the text's space in the layout.
			vRate.setVisibility(View.INVISIBLE);
		}
	}
	
	
	private PaymentParam paymentParam;

	/**
	 * Codes as in onTypeChosen; starts at 1, the other-pay option.
	 */
	int selectedType = 1;

	/**
	 * @param type
	 * 			 0 google, 1 other, 2 coins
	 */
	final void onTypeChosen(int type) {
		// Any code other than 0 or 1 falls to the coin-only dialog; the next dialog is hosted by
		// the owner activity and shown before this one is dismissed.
		switch (type) {
		case 0:
			PaymentManager.getInstance().startPay(getOwnerActivity(), paymentParam);
			break;
		case 1:
			PayDialog.ofOther(getOwnerActivity(),paymentParam).show();
			break;
		default:
			PayDialog.ofSdkCoin(getOwnerActivity(), paymentParam).show();
		}
		dismiss();
	}
	
	
	@Override
	public void dismiss() {
		super.dismiss();
		
		// Cleared after super.dismiss; onTypeChosen has already handed the parameters on before
		// calling dismiss.
		paymentParam = null;
	}
}
