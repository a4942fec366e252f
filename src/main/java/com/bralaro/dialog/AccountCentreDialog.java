/*
 * Builds a full-screen account-centre dialog around NewAccountView. onCreate first requests the
 * service URLs when they are missing, then inflates the base layout, calls
 * CoinGiftHelper.grantFreeCoin, adds the view, fades it in and broadcasts an opening event chosen
 * by pushType. dismiss broadcasts the matching closing event before its fade-out. show refuses to
 * open without a current user, and onCreate depends on that when it reads the user's type.
 * dispatchTouchEvent remembers where each touch went down, so a short tap outside every EditText
 * closes the soft keyboard while a scroll leaves it open.
 */
package com.bralaro.dialog;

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
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norretro.sdkview.NewAccountView;
import com.ixrodex.sdk.push.PushService;
import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.util.CoinGiftHelper;
import com.bralaro.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen account dialog. It fades in, fades out before closing, and hides the keyboard on
 * taps outside text fields.
 */
@SuppressLint("NewApi")
public class AccountCentreDialog extends Dialog
{
	private View rootView;
	private RelativeLayout containerView;
	private View progressView;
	private MobUserManager userManager;
	private String gwUrl;
	private MobUser currentUser;
	private float touchDownY;
	private int pushType;

	/**
	 * pushType picks the event ids that onCreate and dismiss broadcast; the page argument is not
	 * kept.
	 */
	public AccountCentreDialog(Activity activity, AccountPage page, int type)
	{
		super(activity, ResourceUtil.getStyleId("vsgm_tony_dialog_full"));
		this.setOwnerActivity(activity);
		this.pushType = type;
	}

	public AccountCentreDialog(Activity activity, int type)
	{
		this(activity, null, type);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		userManager = MobUserManager.getInstance();

		// 服务地址或配置尚未取得时重新请求
		if (userManager.getServiceHost().equalsIgnoreCase("") || userManager.getConfigJson(getContext()) == null)
		{
			userManager.requestUrls();
		}

		gwUrl = userManager.getGwUrl();

		// Must be non-null here: show() returns early without a current user, and the type check
		// below calls getType() on it.
		currentUser = userManager.getCurrentUser();

		rootView = this.getLayoutInflater().inflate(ResourceUtil.getLayoutId("vsgm_tony_sdk_view_base_no_bar"), null);
		containerView = (RelativeLayout) rootView.findViewById(ResourceUtil.getViewId("container_view"));

		setContentView(rootView);

		// Runs every time onCreate runs, before the account view is built, with the owner
		// activity, the user, 5 and "firstRead".
		CoinGiftHelper.grantFreeCoin(getOwnerActivity(), currentUser, 5, "firstRead");
		NewAccountView view = NewAccountView.createView(getContext(), this);
		containerView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Fades the whole root from fully transparent to opaque in 200 ms.
		AlphaAnimation anim = new AlphaAnimation(0, 1);
		anim.setDuration(200);
		rootView.startAnimation(anim);

		// ADJUST_RESIZE shrinks the window when the keyboard opens, so focused fields move into
		// view instead of being covered.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		progressView = this.findViewById(ResourceUtil.getViewId("progress_view"));

		// A user type of "0" disables the change-password entry. Any other type enables it.
		if (currentUser.getType().equalsIgnoreCase("0"))
		{
			View changePwdView = rootView.findViewById(ResourceUtil.getViewId("layout_new_account_changePwd"));
			changePwdView.setEnabled(false);
		} else
		{
			View changePwdView = rootView.findViewById(ResourceUtil.getViewId("layout_new_account_changePwd"));
			changePwdView.setEnabled(true);
		}

		// The id is 2 when pushType is 0, otherwise pushType itself. Positive types broadcast
		// 10012, type 0 broadcasts 10008, and negative types broadcast nothing. dismiss mirrors
		// this with 10013 and 10009.
		JSONObject data = new JSONObject();
		try
		{
			data.put("id", pushType == 0 ? 2 : pushType);
		} catch (JSONException e)
		{
		}
		if (pushType > 0)
		{
			PushService.broadcastData(getOwnerActivity(), 10012, data);
		} else if (pushType == 0)
		{
			PushService.broadcastData(getOwnerActivity(), 10008, data);
		}
	}

	/**
	 * The account centre shows a logged-in player's account: with nobody logged in it does not open.
	 */
	@Override
	public void show()
	{
		if (MobUserManager.getInstance().getCurrentUser() == null)
		{
			return;
		}
		super.show();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * Broadcasts the closing event first, then fades to 0.3 over 100 ms. The real dismiss only
	 * happens when the animation ends, so a second call before then broadcasts again.
	 */
	@Override
	public void dismiss()
	{
		JSONObject data = new JSONObject();
		try
		{
			data.put("id", pushType == 0 ? 2 : pushType);
		} catch (JSONException e)
		{
		}
		if (pushType > 0)
		{
			PushService.broadcastData(getOwnerActivity(), 10013, data);
		} else if (pushType == 0)
		{
			PushService.broadcastData(getOwnerActivity(), 10009, data);
		}
		AlphaAnimation anim = new AlphaAnimation(1, 0.3f);
		anim.setDuration(100);
		anim.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Calls Dialog.dismiss directly; calling this class's dismiss() here would
				// broadcast again and start another fade.
				AccountCentreDialog.super.dismiss();
			}
		});
		rootView.startAnimation(anim);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Kept between events so the matching up event can measure how far the finger moved
			// vertically.
			touchDownY = event.getY();

		} else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// A vertical move of more than 5 px counts as a scroll, so the keyboard stays open.
			if (Math.abs(event.getY() - touchDownY) > 5)
			{
				return super.dispatchTouchEvent(event);
			}
			// Hiding the keyboard needs a window token from the focused view; with nothing focused
			// the keyboard is left alone.
			View v = getCurrentFocus();
			if (isOutsideEditTexts(event))
			{
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (v != null && imm != null)
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			// The up event is always passed on after the keyboard check, so taps still reach
			// buttons and fields.
			return super.dispatchTouchEvent(event);
		}
		// Non-up events go to the window first. The dialog's own touch handling runs only if the
		// window did not consume the event.
		return getWindow().superDispatchTouchEvent(event) || onTouchEvent(event);
	}

	public boolean isOutsideEditTexts(MotionEvent event)
	{
		// True when no EditText anywhere under rootView contains the touch point, so a tap on a
		// field keeps the keyboard open.
		return !isTouchInEditText((ViewGroup) rootView, event);
	}

	/**
	 * Walks the view tree recursively and compares the event position with each EditText's window
	 * location. Edges are exclusive. Any exception counts as "not inside".
	 */
	private boolean isTouchInEditText(ViewGroup container, MotionEvent event)
	{
		try
		{
			for (int i = 0; i < container.getChildCount(); i++)
			{
				View v = container.getChildAt(i);
				// Nested groups are searched depth-first, and the first field that contains the
				// point ends the walk.
				if (v instanceof ViewGroup)
				{
					if (isTouchInEditText((ViewGroup) v, event))
						return true;
				} else if (v instanceof EditText)
				{
					int[] location = new int[2];
					// getLocationInWindow gives the field's top-left corner in window coordinates,
					// the same coordinates the dialog's touch events carry.
					v.getLocationInWindow(location);
					// Example: a field at (100, 400) sized 200x80 contains touches with 100 < x <
					// 300 and 400 < y < 480; a touch at x = 100 falls outside.
					int eleft = location[0];
					int etop = location[1];
					int ebottom = etop + v.getHeight();
					int eright = eleft + v.getWidth();

					if (event.getX() > eleft && event.getX() < eright && event.getY() > etop && event.getY() < ebottom)
						return true;
				}
			}
		} catch (Exception e)
		{
		}

		return false;
	}
}
