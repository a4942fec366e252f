/*
 * Full-screen dialog asking the user to confirm spending coins on an item. The static show() is
 * the entry point: it builds the dialog on the SDK's activity, fills coins, itemName and onPaid,
 * and shows it. onCreate then inflates the layout, and bindButtons wires the cancel and pay-again
 * buttons and renders the highlighted message. A static current reference is set by the
 * constructor and cleared in cancel(), and show() does nothing while it is set.
 */
package com.norretro.pay;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Window;
import android.widget.TextView;

import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.util.ResourceUtil;

public class CoinCommitDialog extends Dialog {

	private int coins;
	private String itemName;
	Runnable onPaid;
	/**
	 * Set by the constructor and cleared only in cancel(); show() refuses to build a new dialog
	 * while it is non-null.
	 */
	private static CoinCommitDialog current;

	public CoinCommitDialog(Activity context) {
		super(context, ResourceUtil.getStyleId("vsgm_tony_dialog_full"));
		setOwnerActivity(context);
		current = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutInflater ().inflate(ResourceUtil.getLayoutId("vsgm_tony_pay_coins_commit"), null));
		bindButtons ();
	}
	
	@Override
	public void cancel() {
		// Clearing current after the base cancel lets the next show() call build a fresh dialog.
		super.cancel();
		current = null;
	}
	
	private String getStringRes (String name) {
		return getContext ().getResources ().getString(ResourceUtil.getStringId(name));
	}
	
	private void updateText () {
		TextView tv = (TextView)findViewById (ResourceUtil.getViewId("pay_info_text"));
		// For example, coins 50 gives "50" followed by the vsgm_v_coins text; this exact string is
		// searched for below to place the highlight.
		String coinStr = coins + getStringRes ("vsgm_v_coins");
		// The format resource gets the coin text padded with spaces on both sides and the item
		// name with a leading space, so each reads apart from the words around it.
		String payingStr = getContext().getResources().getString(ResourceUtil.getStringId("vsgm_pay_coins_commit_msg"), " " + coinStr + " ", " " + itemName);
		SpannableString sps = new SpannableString (payingStr);
		// highlight the coin amount and the item name
		int coinIndex = payingStr.indexOf(coinStr);
		// Relies on the format resource putting the coin text into the output; if it is absent,
		// indexOf gives -1, which setSpan rejects.
		sps.setSpan(new ForegroundColorSpan(Color.parseColor ("#ff9900")), coinIndex, coinIndex + coinStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The first occurrence in the whole message wins, so a name that also appears in the
		// template text is highlighted at that earlier spot.
		int nameIndex = payingStr.indexOf(itemName);
		sps.setSpan(new ForegroundColorSpan(Color.parseColor ("#ff9900")), nameIndex, nameIndex + itemName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText (sps);
	}
	
	private void bindButtons () {
		// findViewById only finds these buttons after setContentView, which is why binding runs
		// from onCreate.
		findViewById (ResourceUtil.getViewId("cancel_btn")).setOnClickListener (new CancelClickListener(this));
		findViewById (ResourceUtil.getViewId("pay_again_btn")).setOnClickListener (new PayAgainClickListener(this));
		updateText ();
	}
	
	/**
	 * Does nothing while another dialog is current. onPaid is invoked only by the pay-again button.
	 */
	public static void show (int coins, String itemName, Runnable onPaid) {
		Activity mainActivity = BralaRoSDK.getInstance().getActivity();
		// Fields are set before show() because onCreate, which runs on the first show, reads them
		// in updateText.
		if (current == null) {
			CoinCommitDialog dialog = new CoinCommitDialog (mainActivity);
			dialog.coins = coins;
			dialog.itemName = itemName;
			dialog.onPaid = onPaid;
			dialog.show();
		}
	}
}
