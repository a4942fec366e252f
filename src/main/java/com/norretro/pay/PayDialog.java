/*
 * Full-screen payment dialog that hosts a stack of SDK pages inside one container view. The
 * factory used fixes a PayViewType; onCreate registers the dialog with PayDialogManager, refreshes
 * coin rate and funds for the logged-in user, builds the first page for that type and sets the
 * header from it. Later pages go in through addPage and come off through onBackPressed, both via
 * PayDialogManager, and updateHeader applies a page's title and back flag. showProgress and
 * hideProgress toggle a blocking overlay whose progressShowing flag makes back presses do nothing.
 * Both onStop and dismiss release the manager.
 */
package com.norretro.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norretro.circularprogress.CircularProgressBar;
import com.norretro.pay.view.OtherPayCoinsPayOnlyView;
import com.norretro.pay.view.OtherPayProductItemsView;
import com.norretro.pay.view.OtherPayRecommendAmountView;
import com.norretro.pay.view.OtherPayRecommendCampaignView;
import com.norretro.pay.view.OtherPaySelectCampaignView;
import com.norretro.viewinterface.SdkViewHost;
import com.ixrodex.sdk.push.PushService;
import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.define.PaymentParam;
import com.bralaro.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PayDialog extends Dialog {

	/**
	 * Inflated root; HideProgressRunnable and the EditText hit test read it, and it stays null
	 * until onCreate runs.
	 */
	View baseView;
	// run once in onCreate if set
	private Runnable pendingAction;
	
	private RelativeLayout container;
	
	private Activity activity;
	
	private ImageView backButton;

	private ImageView closeButton;
	
	/**
	 * Overlay shown during progress; package-visible so HideProgressRunnable can fade it.
	 */
	View progressView;
	
	private TextView titleView;
	
	/**
	 * Y of the last ACTION_DOWN, compared at ACTION_UP to tell a tap from a drag.
	 */
	private float touchDownY;
	
	private PayViewType viewType;
	private PaymentParam paymentParam;
	/**
	 * Only read for the Campaign type, where ofCampaign sets it through setCampaignId.
	 */
	private int campaignId;
	
	/**
	 * Package-private, so callers go through the of* factories, which fix the view type and
	 * whether a payment param or campaign id is carried.
	 */
	PayDialog(Activity activity, PayViewType type, PaymentParam param) {
		// try apply a theme of full screen dialog
		super(activity, ResourceUtil.getStyleId("vsgm_tony_dialog_full"));
		setOwnerActivity(activity);
		viewType = type;
		this.activity = activity;
		paymentParam = param;
	}

	static PayDialog ofProduct(Activity activity) {
		return new PayDialog(activity, PayViewType.Product, null);
	}
	
	static PayDialog ofOther(Activity activity, PaymentParam param){
		return new PayDialog(activity, PayViewType.Other, param);
	}
	
	static PayDialog ofCoinsTransaction (Activity activity) {
		return new PayDialog(activity, PayViewType.CoinsTransaction, null);
	}
	
	static PayDialog ofRecommend(Activity activity, PaymentParam param) {
		return new PayDialog(activity, PayViewType.Recommend, param);
	}
	
	static PayDialog ofSdkCoin (Activity activity, PaymentParam param) {
		return new PayDialog(activity, PayViewType.SdkCoin, param);
	}
	
	/**
	 * The constructor has no slot for the id, so it is chained on through setCampaignId.
	 */
	static PayDialog ofCampaign (Activity activity, int id) {
		return new PayDialog(activity, PayViewType.Campaign, null).setCampaignId(id);
	}
	

	public PayDialog setCampaignId(int campaignId) {
		this.campaignId = campaignId;
		return this;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayDialogManager.getInstance().setDialog(this);
		
		MobUserManager userManager = MobUserManager.getInstance();
		// Server URLs are requested when no service host is set or no config JSON is found for
		// this context.
		if (userManager.getServiceHost().equalsIgnoreCase("") || userManager.getConfigJson(getContext()) == null) {
			userManager.requestUrls();
		}
		// Inflated with a null parent, so setContentView below supplies the window's layout
		// params.
		baseView = getLayoutInflater().inflate(ResourceUtil.getLayoutId("vsgm_tony_pay_view_base"), null);
		container = (RelativeLayout) baseView.findViewById(ResourceUtil.getViewId("container_view"));
		setContentView(baseView);
		// Resize mode shrinks the window when the keyboard opens, keeping input fields in the
		// pages visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		backButton = (ImageView) findViewById(ResourceUtil.getViewId("btnBack"));
		backButton.setOnClickListener(new BackClickListener(this));
		closeButton = (ImageView) findViewById(ResourceUtil.getViewId("btnClose"));
		closeButton.setOnClickListener(new CloseClickListener(this));
		progressView = findViewById(ResourceUtil.getViewId("progress_view"));
		titleView = (TextView) findViewById(ResourceUtil.getViewId("vsgm_tony_title"));
		

		MobUser currentUser = MobUserManager.getInstance().getCurrentUser();
		if(currentUser != null){
			// A rate below zero triggers a rate fetch; funds are refreshed on every create either
			// way, and nothing is fetched without a logged-in user.
			if(CoinManager.INSTANCE.getExchangeRate()<0){
				CoinManager.INSTANCE
				.refreshCoinRate(currentUser.getUserid(),null);
			}
			CoinManager.INSTANCE.refreshCoinFunds(currentUser.getUserid());
		}
		
		if (pendingAction != null) {
			pendingAction.run();
		}
		
		// Each PayViewType maps to one starting page; Recommend and CoinsTransaction share the
		// recommend-campaign view, the first with the payment param and the second with none.
		SdkViewHost view = null;
		if (viewType == PayViewType.Other) {
			view = OtherPaySelectCampaignView.createView(activity, paymentParam);
		} else if (viewType == PayViewType.Product) {
			view = OtherPayProductItemsView.createProductItemsView(activity);
		} else if (viewType == PayViewType.SdkCoin) {
			view = OtherPayCoinsPayOnlyView.createView(activity, paymentParam);
		} else if (viewType == PayViewType.Recommend) {
			view = OtherPayRecommendCampaignView.createView(activity, null, paymentParam);
		} else if (viewType == PayViewType.CoinsTransaction) {
			view = OtherPayRecommendCampaignView.createView(activity, null, null);
		} else if (viewType == PayViewType.Campaign) {
			view = OtherPayRecommendAmountView.createAmountView(activity, campaignId);
		}
		// The page is cast to View, so each SdkViewHost created above must also be a View; its own
		// layout params place it in the container.
		container.addView((View) view, view.getSdkViewLayoutParams());
		this.updateHeader(view);
	}
	
	
	/**
	 * Fades the overlay in over 50 ms and starts the spinner; progressShowing makes onBackPressed
	 * ignore presses until the hide runnable clears it.
	 */
	public void showProgress() {
		progressView.setVisibility(View.VISIBLE);
		AlphaAnimation alphaAnimation = new AlphaAnimation (0, 1);
		alphaAnimation.setDuration(50);
		progressView.startAnimation(alphaAnimation);
		((CircularProgressBar)baseView.findViewById(ResourceUtil.getViewId("progress_bar"))).start();
		progressShowing = true;
	}
	
	
	public void hideProgress() {
		// The hide runs 100 ms later, so progressShowing stays true for that time.
		progressView.postDelayed(new HideProgressRunnable(this), 100);
	}
	boolean progressShowing ;
	
	
	public void addPage (View view) {
		// Pages added before onCreate has run are dropped, since container is still null then.
		if (container != null) {
			PayDialogManager.addViewWithAnimation(container, view);
		}
	}
	
	
	public void updateHeader ( SdkViewHost page ) {
		this.setHeaderTitle(page.getViewTitle());
		this.setBackVisible(page.isBackable());
	}
	
	private void setBackVisible ( boolean visible ) {
		if (visible) {
			backButton.setVisibility(View.VISIBLE);
		} else {
			backButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 
	 * @param title the view's title
	 */
	private void setHeaderTitle(CharSequence title) {
		// A null title hides the header text, while an empty one leaves the view's current text
		// and visibility as they were.
		if (title == null) {
			titleView.setVisibility(View.GONE);
		} else {
			if (title.length() > 0) {
				titleView.setText(title);
				titleView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// dismiss below also calls release, so a dismissed dialog runs it twice.
		PayDialogManager.release();
	}
	
	@Override
	public void dismiss() {
		// Before closing, broadcasts a JSON payload with id 8 under code 10009 through PushService
		// to the owner activity; put with a non-null key and an int does not throw here, so the
		// empty catch is not reached.
		final JSONObject paramsJson = new JSONObject();
		try {
			paramsJson.put("id", 8);
		} catch (JSONException e) {
		}
		PushService.broadcastData(getOwnerActivity(), 10009, paramsJson);
		PayDialogManager.release();
		super.dismiss();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a tap outside every EditText the soft keyboard is hidden for the focused view; drags
		// skip the check and all events are still dispatched.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Down at y=200 and up at y=208 differ by 8, more than 5, so this counts as a drag and
			// the keyboard stays.
			if (Math.abs(ev.getY() - touchDownY) > 5) {
				return super.dispatchTouchEvent(ev);
			}
			View view = getCurrentFocus();
			if (isOutsideEditText(ev)) {
				final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				if(view!=null && imm!=null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				
			}
			return super.dispatchTouchEvent(ev);
		}
		// Down and move events reach here: the window gets the first chance and the dialog's own
		// dispatch runs only if the window did not consume the event.
		return getWindow().superDispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}

	
	public boolean isOutsideEditText(MotionEvent event) {
		return !isTouchOnEditText((ViewGroup) baseView, event);
	}
	
	/**
	 * 是否触摸到EditText控件
	 * 
	 * @param parentView
	 *            父容器
	 * @param event
	 *            MotionEvent事件
	 * @return true:是 false：否
	 */
	private boolean isTouchOnEditText(ViewGroup parentView, MotionEvent event) {
		try {
			// Walks the view tree depth first and tests only EditTexts that are leaves; any
			// exception in the walk counts as no hit, so the keyboard is then hidden.
			for (int i = 0; i < parentView.getChildCount(); i++) {
				View view = parentView.getChildAt(i);
				if (view instanceof ViewGroup) {
					if (isTouchOnEditText((ViewGroup) view, event)) {
						return true;
					}
				} else {
					if (view instanceof EditText) {
						// Bounds are strict and in window coordinates: an EditText at (40,300)
						// sized 200x48 takes touches with x between 40 and 240 and y between 300
						// and 348, edges excluded.
						int[] location = new int[2];
						view.getLocationInWindow(location);
						int left = location[0];
						int top = location[1];
						int bottom = top + view.getHeight();
						int right = left + view.getWidth();
						if (event.getX() > left && event.getX() < right
								&& event.getY() > top && event.getY() < bottom) {
							return true;
						}
					}
				}
			}

		} catch (Exception e) {
			// 不处理
		}
		return false;
	}
	
	
	
	@Override
	public void onBackPressed() {
		// Back is ignored while the progress overlay shows.
		if (progressShowing)
			return;
		// The top page is the container's last child; a modal top page handles back itself through
		// stepBack, otherwise it is popped and the dialog closes only when PayDialogManager
		// removes nothing.
		if (((SdkViewHost)container.getChildAt(container.getChildCount() - 1)).isModal()) {
			((SdkViewHost)container.getChildAt(container.getChildCount() - 1)).stepBack();
			return;
		}
		
		if (!PayDialogManager.removeTopView(container)) {
			super.onBackPressed();
		}
	}

	
	public void removeFinishedPages () {
		// Closeable pages are first collected into an array indexed like the children and removed
		// afterwards, because removing inside the loop would shift indices and skip views.
		View[] viewsToRemove = new View[container.getChildCount()];
		for (int i = 0; i < container.getChildCount(); i++) {
			View view = container.getChildAt(i);
			if ((view instanceof SdkViewHost) && ((SdkViewHost)view).isCloseable()) {
				viewsToRemove[i] = view;
			}
		}
		for (View view : viewsToRemove) {
			if (view != null) {
				container.removeView(view);
			}
		}
	}
	
	
}
