/*
 * Shows a one-line, draggable announcement bar that cycles through the titles of a list of popup
 * items in a TextSwitcher. create stores the context and list in static fields, rebuilds the
 * titles, inflates a new bar and runs initView, which starts timed message 0 when there are two or
 * more items. refreshText shows the title at the shared currentIndex, reports it with notice 12101
 * and schedules the next message after that item's frequency in seconds. A touch either drags the
 * bar and saves its position, or, on a tap, reports notice 12102 and opens the item's target.
 */
package com.norretro.sdkview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.norretro.floatmenu.FloatMenuManager;
import com.ixrodex.router.ActionDispatcher;
import com.ixrodex.sdk.push.PushService;
import com.bralaro.account.po.PopupBo;
import com.bralaro.define.InstallConfig;
import com.bralaro.sdks.game.GameConstants;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.util.CommonUtil;
import com.bralaro.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
public class ShowScrollAdView extends BaseRelativeLayout implements ViewSwitcher.ViewFactory {
	// Shared by every bar: it is the index, in popupBoList and titles, of the item on show.
	// nextIndex, makeView and refreshText read it, and create and initView reset it to 0.
	static int currentIndex = 0;
	private TextSwitcher switcher;
	// Holds the titles in the same order as popupBoList, so one index serves both lists.
	private static List titles = new ArrayList();
	static List popupBoList = new ArrayList();
	// In milliseconds by default; initView may replace it with the third ad-size entry, and
	// makeView with the current item's frequency.
	private int interval = 10 * 1000;
	// Set once initView starts cycling; refreshText only reports and reschedules while it is true.
	public static boolean scrollRunning = false;
	// Collects every TextView that makeView builds.
	private static List textViews = new ArrayList();
	// The bar built last by create; initView looks up its switcher through this field.
	private static ShowScrollAdView instance;
	private static Context context;
	private Handler handler = new ScrollAdHandler(this);

	public ShowScrollAdView(Context ctx) {
		super(ctx);
	}

	public ShowScrollAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShowScrollAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initView() {
		Log.d("aaa", "initView");
		currentIndex = 0;
		// Goes through instance rather than this, so create must assign instance before calling
		// initView.
		switcher = (TextSwitcher) instance
				.findViewById(ResourceUtil.getViewId("textSwitcher"));
		switcher.setFactory(this);
		Animation in = AnimationUtils.loadAnimation(context,
				ResourceUtil.getAnimId("vsgm_tony_scroll_ad_left"));
		switcher.setInAnimation(in);
		Animation out = AnimationUtils.loadAnimation(context,
				ResourceUtil.getAnimId("vsgm_tony_scroll_ad_right"));
		switcher.setOutAnimation(out);
		int[] adSize = GameConstants.config.getAdSize();
		if (adSize != null && adSize.length > 2) {
			interval = adSize[2];
		}
		// With two or more titles, the first item is reported with notice 12101 and cycling
		// starts. With one title, it is only reported and stays shown. With none, nothing is sent
		// or scheduled.
		if (titles.size() > 1) {
			if (popupBoList.size() > 0) {
				PopupBo po = (PopupBo) popupBoList.get(0);
				try {
					JSONObject data = new JSONObject();
					data.put("task_id", "");
					data.put("id", po.getId());
					PushService.broadcastData(
							BralaRoSDK.getInstance().getActivity(), 12101,
							data);// 发送通知
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (handler != null) {
					scrollRunning = true;
					// The first switch waits for the first item's frequency in seconds; for
					// example, 5 gives 5000 ms.
					handler.sendEmptyMessageDelayed(0, po.getFrequency() * 1000);

				}
			}
		} else if (titles.size() == 1) {
			PopupBo po = (PopupBo) popupBoList.get(0);
			try {
				JSONObject data = new JSONObject();
				data.put("task_id", "");
				data.put("id", po.getId());
				PushService.broadcastData(BralaRoSDK.getInstance()
						.getActivity(), 12101, data);// 发送通知
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		findViewById(ResourceUtil.getViewId("img_scroll_ad_close"))
				.setOnClickListener(new ScrollAdCloseListener(this));
	}

	public static ShowScrollAdView create(Context context, List popupBoList) {
		// A null context yields null and leaves all static state as it was.
		if (context != null) {
			ShowScrollAdView.context = context;
			if (ShowScrollAdView.popupBoList.size() > 0) {
				ShowScrollAdView.popupBoList = new ArrayList();
			}
			// Rebuilt from the new list so that index i in both lists names the same item.
			titles.clear();
			ShowScrollAdView.popupBoList = popupBoList;
			currentIndex = 0;
			for (Object item : ShowScrollAdView.popupBoList) {
				titles.add(((PopupBo) item).getTitle());
			}
			// The bar shown before stops cycling: its handler would go on advancing the shared index.
			if (instance != null) {
				instance.handler.removeMessages(0);
			}
			// Set before initView runs, because initView depends on it and on the static context.
			instance = (ShowScrollAdView) LayoutInflater.from(context).inflate(
					ResourceUtil.getLayoutId("vsgm_tony_sdk_view_show_scroll_ad"), null);
			instance.initView();
			return instance;
		}
		return null;
	}

	@Override
	public View makeView() {
		// setFactory calls this twice to build the two views the switcher alternates between. Each
		// view shows the title at currentIndex, underlined, 20 dp high, with 10 dp side margins
		// and 5 dp top and bottom margins.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, CommonUtil.dipToPx(context,
						20));
		params.setMargins(CommonUtil.dipToPx(context, 10),
				CommonUtil.dipToPx(context, 5),
				CommonUtil.dipToPx(context, 10),
				CommonUtil.dipToPx(context, 5));
		interval = ((PopupBo) popupBoList.get(currentIndex)).getFrequency();// 更新frequency
		TextView t = new TextView(context);
		textViews.add(t);
		t.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		t.setSingleLine();
		t.setMarqueeRepeatLimit(6);
		t.setFocusableInTouchMode(true);
		t.setLayoutParams(params);
		t.setText(Html.fromHtml("<u>" + titles.get(currentIndex) + "</u>"));
		t.setTextColor(getResources().getColor(
				ResourceUtil.getColorId("vsgm_tony_scroll_ad_text")));
		t.setOnTouchListener(new ScrollAdTouchListener(this));
		return t;
	}

	// Steps one past currentIndex and wraps to 0 after the last title: with 3 titles, 2 gives 3,
	// which exceeds 2, so the result is 3 - 3 = 0.
	final int nextIndex() {
		int index = currentIndex + 1;
		if (index > titles.size() - 1) {
			index = index - titles.size();
		}
		return index;
	}

	// 更新当前展示的文字,并发送12101通知
	final void refreshText() {
		switcher.setText(Html.fromHtml("<u>" + titles.get(currentIndex)
				+ "</u>"));
		// When scrollRunning is false or the list is empty, this method neither reports nor
		// schedules another message.
		if (popupBoList.size() > 0 && scrollRunning) {
			PopupBo po = (PopupBo) popupBoList.get(currentIndex);
			try {
				JSONObject data = new JSONObject();
				data.put("task_id", "");
				data.put("id", po.getId());
				PushService.broadcastData(BralaRoSDK.getInstance()
						.getActivity(), 12101, data);// 发送通知
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			Log.d("aaa", "12101");
			handler.sendEmptyMessageDelayed(0, po.getFrequency() * 1000);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return handleTouch(event);
	}

	// Never changed in this class, so handleTouch always reports the event as consumed.
	private boolean touchConsumed = true;

	// Raw screen coordinates: where the finger went down, where the last counted move ended, and
	// the finger's offset from the bar's top-left corner.
	private int downX, downY, lastX, lastY, offsetX, offsetY;

	boolean handleTouch(MotionEvent event) {
		int rawX = (int) event.getRawX();
		int rawY = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = rawX;
			downY = rawY;
			lastX = downX;
			lastY = downY;
			// Keeps the grab point: a down at raw x 300 on a bar whose left edge is 250 gives an
			// offset of 50, so a move to 340 places the left edge at 290.
			offsetX = rawX - getLeft();
			offsetY = rawY - getTop();
			break;
		case MotionEvent.ACTION_UP:
			// lastX and lastY change only on a move of 10 px or more, so a match with the down
			// point means the touch was a tap, not a drag.
			if ((Math.abs(downX - lastX) == 0) && (Math.abs(downY - lastY) == 0)) {// 判断用户点击了广播公告
				PopupBo po = (PopupBo) popupBoList.get(currentIndex);
				JSONObject data = new JSONObject();
				try {
					data.put("id", po.getId());
					data.put("task_id", "");
				} catch (JSONException ex) {
				}
				PushService.broadcastData(BralaRoSDK.getInstance()
						.getActivity(), 12102, data);// 发送通知
				// After the 12102 report, the item's open type and url are handed to
				// ActionDispatcher along with 2.
				ActionDispatcher.dispatch(po.getOpenType(), po.getUrl(), 2);
			} else {
				// 保持用户拖动后的位置
				int[] adSize = GameConstants.config.getAdSize();
				// Pins the bar where the drag left it, 30 dp high, with its width taken in dp from
				// the third ad-size entry, or 250 dp when that entry is missing.
				if (adSize != null && adSize.length > 2) {
					int width = adSize[2];
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
							CommonUtil.dipToPx(context, width),
							CommonUtil.dipToPx(context, 30), getLeft(), getTop());
					setLayoutParams(lp);
				} else {
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
							CommonUtil.dipToPx(context, 250),
							CommonUtil.dipToPx(context, 30), getLeft(), getTop());
					setLayoutParams(lp);
				}

			}
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) event.getRawX() - downX;
			int moveY = (int) event.getRawY() - downY;
			if ((Math.abs(moveX) >= 10) || (Math.abs(moveY) >= 10)) {
				// 只有拖动距离达到10个像素才移动此View
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				FloatMenuManager manager = FloatMenuManager
						.getInstance(BralaRoSDK.getInstance().getActivity());

				// The new top-left corner is the finger position minus the grab offset, so the
				// grab point stays under the finger while the manager applies a clamped layout.
				manager.layoutViewClamped(this, rawX - offsetX, rawY - offsetY);

				// 记录坐标
				InstallConfig.saveScrollPosition(getContext(), rawX - offsetX, rawY
						- offsetY);

				// 更新MessageBubbleView的位置
				manager.updateMessageBubblePosition();
			}
			break;
		}
		return touchConsumed;
	}

	public static List getPopupBoList() {
		return popupBoList;
	}

	// Only the list is replaced here. makeView, run twice by setFactory, then reads this new list
	// at the unchanged currentIndex.
	public void setPopupBoList(List popupBoList) {
		ShowScrollAdView.popupBoList = popupBoList;
		if (null != switcher) {
			// setFactory adds two new views, so the switcher's old ones go first.
			switcher.removeAllViews();
			switcher.setFactory(this);
		}
	}
}
