/*
 * Floating icon placed through AbsoluteLayout params given by setParams and laid out with
 * FloatMenuManager.layoutViewClamped. onTouchEvent tells a tap (performClick, which toggles the
 * menu) from a drag that moves params and ends in endDrag; collapse undoes a drag dropped on the
 * drop zone. The badge fields feed updateBadge, and the idle timer posts IconTuckTask, whose tuck
 * is undone by untuck or IconUntuckTask. setParams must come before setupView or any touch, since
 * both read params.
 */
package com.norretro.floatmenu;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaro.define.InstallConfig;
import com.bralaro.util.ResourceUtil;

/**
 * The floating icon. A tap opens or closes the menu panel; a drag moves the icon over the game,
 * shows the drop zone and, on release, either hands the icon to the drop zone or docks it to the
 * nearer side and saves the position. While idle it tucks half behind its side and dims
 * (IconTuckTask) until touched, opened or given a message.
 */
public class HoverMenuView extends FrameLayout {

	/**
	 * Idle time before the icon tucks behind its side.
	 */
	private static final long IDLE_DELAY = 3000L;

	/**
	 * Read by IconTuckTask/IconUntuckTask: pointers down, a drag in progress, the menu open.
	 */
	int pointerCount;
	boolean dragging;
	boolean menuVisible;

	/**
	 * Icon edge in pixels; docking, tucking and clamping all treat the icon as square.
	 */
	private final int size;
	private AbsoluteLayout.LayoutParams params;
	private boolean onLeft = true;
	private boolean touchable = true;
	private boolean idleRunning;
	private boolean tucked;
	private int localMsg;

	private boolean redPoint;
	private int noteNum;
	private boolean noteNumVisible = true;

	private ImageView iconImage;
	private View redPointView;
	private TextView noteNumText;

	private final Runnable tuckTask = new IconTuckTask(this);
	private final Runnable untuckTask = new IconUntuckTask(this);

	private final int touchSlop;
	/**
	 * Raw screen point of the touch start, the finger's offset inside the icon, and the icon
	 * position when the drag began.
	 */
	private int downX, downY, offsetX, offsetY, startX, startY;

	public HoverMenuView(Activity activity, int sizePx) {
		super(activity);
		this.size = sizePx;
		this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		iconImage = new ImageView(activity);
		iconImage.setImageResource(ResourceUtil.getDrawableId("vsgm_tony_float_icon"));
		iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(iconImage, new FrameLayout.LayoutParams(-1, -1));
		int dot = dipToPx(8);
		redPointView = new View(activity);
		redPointView.setBackgroundResource(ResourceUtil.getDrawableId("vsgm_tony_float_red_point"));
		addView(redPointView, new FrameLayout.LayoutParams(dot, dot, Gravity.TOP | Gravity.RIGHT));
		noteNumText = new TextView(activity);
		noteNumText.setBackgroundResource(ResourceUtil.getDrawableId("vsgm_tony_float_red_point"));
		noteNumText.setTextColor(0xffffffff);
		noteNumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		noteNumText.setGravity(Gravity.CENTER);
		noteNumText.setMinWidth(dipToPx(14));
		noteNumText.setMinHeight(dipToPx(14));
		noteNumText.setIncludeFontPadding(false);
		addView(noteNumText, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
		updateBadge();
		// A tap (a touch released without a drag, or performClick) opens or closes the menu.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FloatMenuManager menu = FloatMenuManager.getInstance(null);
				if (menu != null) {
					menu.toggleMenu();
				}
			}
		});
	}

	/**
	 * Rounds half up: 8 dp at density 2.75 is 22.0 + 0.5, giving 22 px, and 14 dp is 38.5 + 0.5,
	 * giving 39 px.
	 */
	private int dipToPx(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setParams(AbsoluteLayout.LayoutParams params) {
		this.params = params;
	}

	public AbsoluteLayout.LayoutParams getParams() {
		return params;
	}

	/**
	 * Takes the side from the position: the icon belongs to the side its centre is on.
	 */
	public void setupView() {
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// With a 1080 px screen and size 120, x 500 gives centre 560 > 540, so the icon is on the
		// right; x 420 gives 480 and the left.
		onLeft = params.x + size / 2 <= screenWidth / 2;
		placeBadges();
	}

	public boolean isOnLeft() {
		return onLeft;
	}

	/**
	 * The count and the red point sit on the top corner away from the docked side.
	 */
	private void placeBadges() {
		int gravity = Gravity.TOP | (onLeft ? Gravity.RIGHT : Gravity.LEFT);
		((FrameLayout.LayoutParams) redPointView.getLayoutParams()).gravity = gravity;
		((FrameLayout.LayoutParams) noteNumText.getLayoutParams()).gravity = gravity;
		redPointView.requestLayout();
		noteNumText.requestLayout();
	}

	public void setRedPoint(boolean show) {
		redPoint = show;
		updateBadge();
	}

	public void setNoteNum(int num) {
		noteNum = num;
		updateBadge();
	}

	public int getNoteNum() {
		return noteNum;
	}

	public void setNoteNumVisible(boolean visible) {
		noteNumVisible = visible;
		updateBadge();
	}

	/**
	 * A count shows as a number; without one a red point shows when asked for. Both are hidden
	 * while the menu is open.
	 */
	private void updateBadge() {
		noteNumText.setText(String.valueOf(noteNum));
		// noteNum 3 shows "3" and hides the point; noteNum 0 with redPoint shows only the point;
		// noteNumVisible false hides both whatever the counts.
		noteNumText.setVisibility(noteNumVisible && noteNum > 0 ? View.VISIBLE : View.GONE);
		redPointView.setVisibility(noteNumVisible && noteNum <= 0 && redPoint ? View.VISIBLE : View.GONE);
	}

	/**
	 * The badge type shown beside the icon (0 none, 1..3); a tucked icon comes out for it.
	 */
	public void setLocalMsg(int type) {
		localMsg = type;
		if (type > 0 && tucked) {
			// Removing first keeps at most one untuck queued; the untuck is posted, not run here.
			removeCallbacks(untuckTask);
			post(untuckTask);
		}
	}

	public void setMenuShowing(boolean showing) {
		menuVisible = showing;
		iconImage.setSelected(showing);
		// Opening cancels a pending tuck and brings the icon out; closing leaves the timer alone.
		if (showing) {
			removeCallbacks(tuckTask);
			untuck();
		}
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	public boolean isIdleRunning() {
		return idleRunning;
	}

	/**
	 * Starts the idle timer: after IDLE_DELAY without touch, drag or open menu the icon tucks.
	 */
	public void startIdleAnimation() {
		idleRunning = true;
		// Each call restarts the full delay, so repeated calls push the tuck back.
		removeCallbacks(tuckTask);
		postDelayed(tuckTask, IDLE_DELAY);
	}

	public void stopIdleAnimation() {
		idleRunning = false;
		removeCallbacks(tuckTask);
		removeCallbacks(untuckTask);
		untuck();
	}

	/**
	 * Ends the idle timer and any running view animation, leaving the icon fully out.
	 */
	public void stopAnimation() {
		stopIdleAnimation();
		clearAnimation();
	}

	/**
	 * Tucks the icon half behind its side and dims it; skipped while a message is shown beside it.
	 */
	void tuck() {
		if (localMsg > 0) {
			return;
		}
		tucked = true;
		setAlpha(0.5f);
		// Moves by half the size outward: size 120 gives -60 px on the left and +60 px on the
		// right. params are untouched, so the saved position stays the docked one.
		setTranslationX(onLeft ? -size / 2f : size / 2f);
	}

	void untuck() {
		tucked = false;
		setAlpha(1f);
		setTranslationX(0f);
	}

	/**
	 * Dropped on the drop zone: the icon goes back to where the drag began, so keeping it after
	 * the question shows it in its old place.
	 */
	public void collapse() {
		dragging = false;
		params.x = startX;
		params.y = startY;
		FloatMenuManager menu = FloatMenuManager.getInstance(null);
		if (menu != null) {
			menu.layoutViewClamped(this, params.x, params.y);
			menu.updateMessageBubblePosition();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchable) {
			// Returning false leaves the whole gesture unconsumed, so neither a tap nor a drag
			// starts.
			return false;
		}
		FloatMenuManager menu = FloatMenuManager.getInstance(null);
		int rawX = (int) event.getRawX();
		int rawY = (int) event.getRawY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pointerCount = event.getPointerCount();
			downX = rawX;
			downY = rawY;
			startX = params.x;
			startY = params.y;
			// A finger at (130, 400) on an icon at (0, 350) gives offset (130, 50); moving to
			// (300, 500) puts the icon at (170, 450), keeping the grab point under the finger.
			offsetX = rawX - params.x;
			offsetY = rawY - params.y;
			dragging = false;
			removeCallbacks(tuckTask);
			removeCallbacks(untuckTask);
			untuck();
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			pointerCount = event.getPointerCount();
			return true;
		case MotionEvent.ACTION_POINTER_UP:
			// The count still includes the pointer being lifted, hence minus one.
			pointerCount = event.getPointerCount() - 1;
			return true;
		case MotionEvent.ACTION_MOVE:
			// A drag begins once either axis has moved touchSlop or more from the down point;
			// smaller moves stay a tap.
			if (!dragging && (Math.abs(rawX - downX) >= touchSlop || Math.abs(rawY - downY) >= touchSlop)) {
				dragging = true;
				// An open menu closes at once when the icon starts to move.
				if (menuVisible && menu != null) {
					menu.closeMenuAtOnce();
					// Start and offset are taken again here, so the rest of the drag and a later
					// collapse work from where the icon stands after the menu closes, with the
					// grab point at the current finger position.
					startX = params.x;
					startY = params.y;
					offsetX = rawX - params.x;
					offsetY = rawY - params.y;
				}
			}
			if (dragging && menu != null) {
				params.x = rawX - offsetX;
				params.y = rawY - offsetY;
				menu.layoutViewClamped(this, params.x, params.y);
				menu.showDropZone();
				menu.updateMessageBubblePosition();
			}
			return true;
		case MotionEvent.ACTION_UP:
			pointerCount = 0;
			if (!dragging) {
				performClick();
			} else {
				endDrag(menu);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			pointerCount = 0;
			if (dragging) {
				endDrag(menu);
			} else {
				// DOWN cancelled the tuck, so a cancelled tap must restart the idle timer.
				startIdleAnimation();
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * Released after a drag: the drop zone takes the icon when it was highlighted, else the icon
	 * docks to the nearer side and the position is saved for the next start.
	 */
	private void endDrag(FloatMenuManager menu) {
		dragging = false;
		if (menu == null) {
			return;
		}
		// A drop on the highlighted zone ends here: no docking, no saved position and no restart
		// of the idle timer.
		if (menu.checkDropZoneDrop()) {
			return;
		}
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		onLeft = params.x + size / 2 <= screenWidth / 2;
		// With a 1080 px screen and size 120, x 500 (centre 560) docks to 960 and x 300 (centre
		// 360) docks to 0.
		params.x = onLeft ? 0 : screenWidth - size;
		int maxY = menu.getRootHeight() - size;
		// The lower clamp runs last, so a root shorter than the icon (root 100, size 120, maxY
		// -20) still ends at y 0.
		if (params.y > maxY) {
			params.y = maxY;
		}
		if (params.y < 0) {
			params.y = 0;
		}
		placeBadges();
		menu.layoutViewClamped(this, params.x, params.y);
		menu.updateMessageBubblePosition();
		// Saved after docking and clamping, so the next start restores an on-screen, docked
		// position.
		InstallConfig.saveIconPosition(getContext(), params.x, params.y);
		startIdleAnimation();
	}
}
