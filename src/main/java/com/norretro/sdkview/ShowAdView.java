/*
 * Promotion popup built from a JSON array. createView inflates the layout and binds the two
 * buttons, and loadPopups turns each entry into a PopupBo. The first entry decides whether content
 * shows as scrolling text or as a paged carousel, and which texts the two buttons carry. With more
 * than one page, a thread advances the shared page index. Context, dialog, pager, indicators, page
 * index and instance are static, so each createView replaces them. Display and click are broadcast
 * with codes 12105 and 12106.
 */
package com.norretro.sdkview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norretro.viewinterface.TrackedClickListener;
import com.ixrodex.router.ActionDispatcher;
import com.ixrodex.sdk.push.PushService;
import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.PopupBo;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.util.CommonUtil;
import com.bralaro.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示活动页面
 */
@SuppressLint("NewApi")
public class ShowAdView extends BaseLinearLayout {
    /**
     * Static state written by createView and setupPager; only the most recently created view's
     * values are held.
     */
    private static ShowAdView instance;
    private static Context context;
    static Dialog dialog;
    private static TextView indicator;
    static TextView[] indicators;
    static ViewPager adPager;
    /**
     * Atomic because advancePage changes it. createView resets it to 0.
     */
    static AtomicInteger pageIndex;

    boolean autoPaging = true;
    /**
     * Raw list of PopupBo in the array's order, so index i matches pager page i and indicator i.
     */
    List popups = new ArrayList();
    /**
     * True when the first entry's popup_type is not "1"; the buttons then carry the continue and
     * exit texts.
     */
    boolean continueAfterAd = false;
    Thread autoScrollThread;
    PopupBo pointPopupBo; //记录当前显示的活动
    
    private TextView noMoreText;    //不再提醒或继续按钮
    private TextView showAdButton;  //去赚钱或退出游戏按钮

    private LinearLayout incomeLayout;
    /**
     * One listener instance serves both buttons.
     */
    private TrackedClickListener clickListener = new AdPopupClickListener(this);
    final Handler handler = new AdPageHandler(this);

    public ShowAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShowAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowAdView(Context context) {
        super(context);
    }

    @Override
    public void onReset() {
        // Looks views up through the static instance rather than this, so onReset works only after
        // createView has assigned instance.
        this.noMoreText = (TextView) instance.findViewById(ResourceUtil.getViewId("text_no_more"));
        this.showAdButton = (TextView) instance.findViewById(ResourceUtil.getViewId("btn_show_ad_income"));
        this.noMoreText.setOnClickListener(clickListener);
        this.showAdButton.setOnClickListener(clickListener);
        this.incomeLayout = (LinearLayout) instance.findViewById(ResourceUtil.getViewId("layout_income"));
    }

    /**
     * 生成广告页面
     */
    public static ShowAdView createView(Context context, Dialog dialog, JSONArray array) {
        ShowAdView showAdView = null;
        if (context != null) {
            ShowAdView.context = context;
            ShowAdView.dialog = dialog;
            pageIndex = new AtomicInteger(0);
            // instance must be assigned before onReset, which reads its views through it.
            instance = (ShowAdView) LayoutInflater.from(context).inflate(getLayoutId("vsgm_tony_sdk_view_show_ad"), null);
            instance.onReset();
            instance.loadPopups(array);
            showAdView = instance;
        }
        return showAdView;
    }

    /**
     * 载入活动
     * @param array 活动列表
     */
    private void loadPopups(JSONArray array) {
        try {
            // An empty array adds no popups and leaves the layout's default visibility.
            if (0 < array.length()) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jobj = array.getJSONObject(i);
                    JSONObject jObjData = jobj.getJSONObject("data");
                    PopupBo bo = new PopupBo();
                    bo.setId(jobj.getInt("id"));
                    bo.setType(jObjData.getString("type"));
                    // Only the first entry picks the layout and the button texts. Later entries of
                    // another type are still added and render by their own type in the carousel,
                    // but text mode shows only the first entry's content.
                    if (i == 0) {
                        if (jObjData.getString("type").equals("1")) {   //显示图片
                            findViewById(ResourceUtil.getViewId("scroll_content")).setVisibility(View.GONE);
                            findViewById(ResourceUtil.getViewId("layout_content")).setVisibility(View.VISIBLE);
                        } else {    //显示消息内容
                            findViewById(ResourceUtil.getViewId("scroll_content")).setVisibility(View.VISIBLE);
                            findViewById(ResourceUtil.getViewId("text_content")).setOnClickListener(new AdItemClickListener(this, bo));
                            findViewById(ResourceUtil.getViewId("layout_content")).setVisibility(View.GONE);
                        }
                        // popup_type "1" gives the not-again-today and income texts; any other
                        // value gives the continue and exit texts and sets continueAfterAd.
                        if (jObjData.getString("popup_type").equals("1")) { //弹窗活动
                            noMoreText.setText(getResources().getString(ResourceUtil.getStringId("vsgm_not_alert_again_today")));
                            showAdButton.setText(getResources().getString(ResourceUtil.getStringId("vsgm_show_ad_income")));
                            continueAfterAd = false;
                        } else {    //启动广告
                            noMoreText.setText(getResources().getString(ResourceUtil.getStringId("vsgm_show_ad_continue")));
                            showAdButton.setText(getResources().getString(ResourceUtil.getStringId("vsgm_show_ad_exit")));
                            continueAfterAd = true;
                        }
                    }
                    // Every key below is required. getString and getInt throw for a missing key,
                    // and the outer catch then abandons the rest of the array and both display
                    // paths, keeping the entries already added.
                    String title = jObjData.getString("title");
                    String content = jObjData.getString("content");
                    bo.setTitle(title);
                    bo.setContent(content);
                    bo.setPictureUrl(jObjData.getString("picture_url"));
                    bo.setUrl(jObjData.getString("open_param"));
                    bo.setAccountType(jObjData.getInt("account_type"));
                    bo.setOpenType(jObjData.getString("open_type"));
                    bo.setRechargeMax(jObjData.getString("recharge_max"));
                    bo.setRechargeMin(jObjData.getString("recharge_min"));
                    popups.add(bo);
                }
                MobUserManager.getInstance().getCurrentUser();
                // The visibility set for the first entry picks the path. Text mode shows the first
                // popup's HTML content and reports its display with 12105; otherwise the carousel
                // is built.
                if (findViewById(ResourceUtil.getViewId("scroll_content")).getVisibility() == View.VISIBLE) {
                    if (popups.size() > 0) {
                        pointPopupBo = (PopupBo) popups.get(0);
                        ((TextView) findViewById(ResourceUtil.getViewId("text_content"))).setText(Html.fromHtml(pointPopupBo.getContent()));
                        JSONObject eventData = new JSONObject();
                        try {
                            eventData.put("id", pointPopupBo.getId());
                            eventData.put("task_id", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        PushService.broadcastData(BralaRoSDK.getInstance().getActivity(), 12105, eventData); //上报展开事件
                    }
                } else {
                    setupPager();
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 点击活动内容事件处理
     * @param bo 活动信息
     */
    void onPopupClicked(PopupBo bo) {
        // The popup's open type and URL are dispatched first. The click is then broadcast with
        // code 12106, the popup id and an empty task_id.
        ActionDispatcher.dispatch(bo.getOpenType(), bo.getUrl(), 3);
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("id", bo.getId());
            eventData.put("task_id", "");
        } catch (JSONException e) {
        }
        PushService.broadcastData(BralaRoSDK.getInstance().getActivity(), 12106, eventData); //上报点击链接事件
    }

    /**
     * 设置列表显示的活动列表
     */
    private void setupPager() {
        adPager = (ViewPager) instance.findViewById(ResourceUtil.getViewId("adv_pager"));
        adPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        // One page per popup, in popups order. Each child view gets id i, its index in popups.
        List pages = new ArrayList();
        for (int i = 0; i < popups.size(); i++) {
            PopupBo bo = (PopupBo) popups.get(i);
            if (bo.getType().equals("1")) { //显示图片
                FrameLayout framelayout = new FrameLayout(context);
                framelayout.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                // 设置控件宽高
                FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                ImageView imageView = new ImageView(context);
                // Picasso loads the picture asynchronously into the view.
                Picasso.with(context).load(bo.getPictureUrl()).into(imageView);

                imageView.setLayoutParams(imageParams);
                imageView.setId(i);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setOnClickListener(new AdImageClickListener(this));
                framelayout.addView(imageView);
                pages.add(framelayout);
            } else {    //显示消息内容
                FrameLayout framelayout = new FrameLayout(context);
                framelayout.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                // Text pages are inset 20 dp on every side and, unlike image pages, get no click
                // listener.
                textParams.setMargins(
                        CommonUtil.dipToPx(context, 20.0F),
                        CommonUtil.dipToPx(context, 20.0F),
                        CommonUtil.dipToPx(context, 20.0F),
                        CommonUtil.dipToPx(context, 20.0F));
                TextView textView = new TextView(context);
                textView.setTextColor(Color.WHITE);
                textView.setText(Html.fromHtml(bo.getContent()));
                textView.setTextSize(16f);
                textView.setLayoutParams(textParams);
                textView.setId(i);
                framelayout.addView(textView);
                pages.add(framelayout);
            }
        }
        ViewGroup group = (ViewGroup) instance.findViewById(ResourceUtil.getViewId("viewGroup"));
        // The indicator row is hidden when there is one popup or none.
        if (popups.size() <= 1) {   //只有一页时，不显示轮播点
            group.setVisibility(View.GONE);
        } else {
            group.setVisibility(View.VISIBLE);
        }
        // One indicator per page, each 10 by 5 dp with a 5 dp left margin. Only the first starts
        // with the green drawable, matching pageIndex 0.
        indicators = new TextView[pages.size()];
        for (int i = 0; i < pages.size(); i++) {
            indicator = new TextView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    CommonUtil.dipToPx(context, 10.0F),
                    CommonUtil.dipToPx(context, 5.0F));
            layoutParams.leftMargin = CommonUtil.dipToPx(context, 5.0F);
            indicator.setLayoutParams(layoutParams);
            indicators[i] = indicator;
            if (i == 0) {
                indicators[i].setBackground(getResources().getDrawable(ResourceUtil.getDrawableId("vsgm_tony_color_ad_green")));
            } else {
                indicators[i].setBackground(getResources().getDrawable(ResourceUtil.getDrawableId("vsgm_tony_color_ad_black")));
            }
            group.addView(indicators[i]);
        }

        adPager.setAdapter(new AdPagerAdapter(this, pages));
        adPager.setOnPageChangeListener(new AdPageChangeListener(this));
        adPager.setOnTouchListener(new AdTouchListener(this));

        // popups is non-empty here, because setupPager is reached only when the array had entries
        // and none failed to parse. With several pages the auto-scroll thread starts. With exactly
        // one, that popup becomes current and its display is reported at once with 12105.
        if (popups.size() > 1) {    //开始循环刷新线程
            autoScrollThread = new Thread(new AdRefreshRunnable(this));
            autoScrollThread.start();
        } else {
            pointPopupBo = (PopupBo) popups.get(0);
            JSONObject eventData = new JSONObject();
            try {
                eventData.put("id", pointPopupBo.getId());
                eventData.put("task_id", "");
            } catch (JSONException e) {
            }
            PushService.broadcastData(BralaRoSDK.getInstance().getActivity(), 12105, eventData); //上报展开事件
        }
    }

    /**
     * 切换到下一页面
     */
    final void advancePage() {
        // Advances the shared index and pulls it back to 0 once it passes the last indicator. The
        // method then blocks the calling thread for 5 seconds.
        // An interrupt ends the sleep early and is swallowed.
        pageIndex.incrementAndGet();
        // E.g. with 3 indicators the index goes 1, then 2; at 3 it is pulled back by 3 to 0.
        if (pageIndex.get() > indicators.length - 1) {
            pageIndex.getAndAdd(-indicators.length);
        }
        try {
            Thread.sleep(5000L);
        } catch (InterruptedException e) {
        }
    }

    public PopupBo getPointPopupBo() {
        return pointPopupBo;
    }

    public void setPointPopupBo(PopupBo pointPopupBo) {
        this.pointPopupBo = pointPopupBo;
    }
    
    /**
     * Builds the same event shape as the inline reports, the popup id plus an empty task_id, but
     * broadcasts it with the caller's type code.
     */
    void reportPopupEvent(PopupBo bo, int type){
    	JSONObject eventData = new JSONObject();
    	try {
    		eventData.put("id", bo.getId());
    		eventData.put("task_id", "");
    	} catch (JSONException e) {
    	}
    	PushService.broadcastData(BralaRoSDK.getInstance().getActivity(), type, eventData);
    }
}
