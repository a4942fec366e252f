/*
 * Panel of menu items beside the float icon: the constructor inflates the strip, finds the items
 * by ITEM_IDS, gives them one shared click listener and reports exposure whenever the visible
 * strip scrolls. Counts set through setAccountNum and setServiceNum feed hasRedPoint and
 * getNoteNum, which sum up all items for the icon's badge. setMenuState, getMenuContentWidth and
 * the show and hide animations are used around opening and closing.
 */
package com.norretro.floatmenu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.norretro.view.ScrollCallback;
import com.bralaro.util.ResourceUtil;

/**
 * The menu panel beside the float icon: a pill-shaped strip (layout vsgm_tony_float_menu) whose
 * scroll container holds the items tvAccount ... tvPayment, each a FloatMenuTextView wired to
 * MenuClickListener. Its measured height is the icon size.
 */
public class FloatMenu extends FrameLayout {

	/**
	 * The state toggleMenu sets when the player opens the menu: every item counts as newly shown.
	 */
	static final int STATE_OPEN = 4;

	/**
	 * This order fixes the items array; every id must name a FloatMenuTextView in the layout, or
	 * the cast or setOnClickListener fails in the constructor.
	 */
	private static final String[] ITEM_IDS = { "tvAccount", "tvHomePage", "tvGift", "tvService",
			"tvHidden", "tvFB", "tvClean", "tvTopic", "tvPayment" };

	Activity activity;
	/**
	 * The scroll container; its child 0 is the row of FloatMenuTextView items.
	 */
	ViewGroup container;
	private ViewGroup itemRow;
	private FloatMenuTextView[] items = new FloatMenuTextView[ITEM_IDS.length];
	private FloatMenuTextView tvAccount;
	private FloatMenuTextView tvService;
	private final ScrollCallback scrollCallback;

	public FloatMenu(Activity activity) {
		super(activity);
		this.activity = activity;
		LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId("vsgm_tony_float_menu"), this);
		container = (ViewGroup) findViewById(ResourceUtil.getViewId("float_menu_container"));
		// Relies on the row being the container's first child.
		itemRow = (ViewGroup) container.getChildAt(0);
		MenuClickListener clickListener = new MenuClickListener(this);
		for (int i = 0; i < ITEM_IDS.length; i++) {
			items[i] = (FloatMenuTextView) findViewById(ResourceUtil.getViewId(ITEM_IDS[i]));
			items[i].setOnClickListener(clickListener);
		}
		// The same views as items[0] and items[3], kept for the count setters.
		tvAccount = (FloatMenuTextView) findViewById(ResourceUtil.getViewId("tvAccount"));
		tvService = (FloatMenuTextView) findViewById(ResourceUtil.getViewId("tvService"));
		scrollCallback = new MenuVisibilityChecker(this);
		// Items scrolled into sight while the panel shows report their exposure.
		container.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				// Scrolls while the panel is hidden, including INVISIBLE after the hide animation,
				// report nothing.
				if (getVisibility() == View.VISIBLE) {
					scrollCallback.onScroll();
				}
			}
		});
	}

	/**
	 * The strip never grows wider than the screen minus the icon beside it; the items scroll.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measured height equals the icon size. With a 1080 px screen and height 120, maxWidth
		// is 960, so a strip measured at 1200 is measured again at exactly 960 and its items
		// scroll; a non-positive maxWidth leaves the first measure as it is.
		int maxWidth = getResources().getDisplayMetrics().widthPixels - getMeasuredHeight();
		if (maxWidth > 0 && getMeasuredWidth() > maxWidth) {
			super.onMeasure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/**
	 * The width the open panel takes beside the icon.
	 */
	public int getMenuContentWidth() {
		// Unspecified specs give the natural width, and onMeasure still caps it, so the result
		// never exceeds screen width minus icon size when that is positive.
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return getMeasuredWidth();
	}

	/**
	 * STATE_OPEN (the player opened the menu) makes every item count as newly shown: exposure is
	 * reset and the items in sight report it once the panel is laid out. Other states (99 from
	 * refreshBadges) keep the items as they are.
	 */
	public void setMenuState(int state) {
		if (state == STATE_OPEN) {
			for (FloatMenuTextView item : items) {
				item.resetExposure();
			}
			// Posted so the check runs after the next layout pass, when the reset items have
			// positions; it does nothing if the panel is not visible by then.
			post(new Runnable() {
				@Override
				public void run() {
					if (getVisibility() == View.VISIBLE) {
						scrollCallback.onScroll();
					}
				}
			});
		}
	}

	public boolean hasRedPoint() {
		for (FloatMenuTextView item : items) {
			if (item.shouldShowBadge()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The sum of the items' counts (a GONE item counts 0).
	 */
	public int getNoteNum() {
		int num = 0;
		for (FloatMenuTextView item : items) {
			num += item.getNum();
		}
		return num;
	}

	/**
	 * Visibility of the row of items (refreshMenuInfo passes View.VISIBLE).
	 */
	public void setItemVisible(int visibility) {
		itemRow.setVisibility(visibility);
	}

	/**
	 * The strip grows out of the icon's side.
	 */
	public void startShowAnimation(boolean onLeft) {
		// Scales width only, from 0 to full, pivoting at the left edge when the icon is on the
		// left and at the right edge otherwise, vertically centred.
		ScaleAnimation anim = new ScaleAnimation(0f, 1f, 1f, 1f,
				Animation.RELATIVE_TO_SELF, onLeft ? 0f : 1f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(200);
		startAnimation(anim);
	}

	/**
	 * The strip shrinks back into the icon's side; the panel is INVISIBLE from here on (the
	 * animation still plays).
	 */
	public void startHideAnimation(boolean onLeft) {
		ScaleAnimation anim = new ScaleAnimation(1f, 0f, 1f, 1f,
				Animation.RELATIVE_TO_SELF, onLeft ? 0f : 1f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(150);
		startAnimation(anim);
		setVisibility(View.INVISIBLE);
	}

	public void setAccountNum(int num) {
		tvAccount.setNum(num);
	}

	public void setServiceNum(int num) {
		tvService.setNum(num);
	}
}
