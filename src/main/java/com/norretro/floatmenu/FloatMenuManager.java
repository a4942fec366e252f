/*
 * Builds a transparent AbsoluteLayout over an activity's window and manages the views inside it: a
 * floating icon, its slide-out menu panel, a message panel, a level-message popup, a badge bubble,
 * a scrolling ad strip and an optional drop zone. initViews builds the menu panel first, because
 * that panel's measured height becomes menuHeight, the icon's side length and the unit for every
 * offset. Views are placed by writing x/y into their layout params and then calling
 * layoutViewClamped, and releaseViews tears them down. getInstance keeps one shared instance and
 * releases its views whenever the activity changes. When the icon may be hidden, an accelerometer
 * listener toggles the icon on strong shakes, with a 500 ms cooldown, and message actions report
 * JSON events through PushService under numeric codes.
 */
package com.norretro.floatmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.norretro.sdkview.ShowScrollAdView;
import com.norretro.view.CircleView;
import com.ixrodex.sdk.push.PushService;
import com.bralaro.account.MobUserManager;
import com.bralaro.define.AppInfoUtils;
import com.bralaro.define.InstallConfig;
import com.bralaro.dialog.ConfirmDialogBuilder;
import com.bralaro.dialog.alert.DialogBuilder;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.sdks.game.config.GameConfig;
import com.bralaro.sdks.plugin.config.PanelConfig;
import com.bralaro.sdks.plugin.panel.SdkInfo;
import com.bralaro.sdks.plugin.panel.SdkPanelLauncher;
import com.bralaro.sdks.plugin.panel.SdkPanelView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatMenuManager implements SensorEventListener {
    private BadgeView messageBubble;
    private AbsoluteLayout.LayoutParams messageBubbleParams;

    /**
     * Package-private so the Runnable helpers (such as ShowDialogTask) can reach the icon
     * directly.
     */
    HoverMenuView floatIcon;

    private AbsoluteLayout.LayoutParams floatIconParams;

    private AbsoluteLayout.LayoutParams menuPanelParams;
    private AbsoluteLayout.LayoutParams levelMsgParams;
    private CleanMessageView msgPanel;
    private AbsoluteLayout.LayoutParams dropZoneParams;
    private View dropZoneShade;
    /**
     * Shared instance; it is created by getInstance and cleared only by destroy.
     */
    private static FloatMenuManager instance = null;
    /**
     * Measured height of the menu panel, set in initMenuPanel; it is also the icon's width and
     * height and the base unit for the bubble, popup and default positions.
     */
    private int menuHeight;
    private int menuContentWidth;
    private FloatMenu menuPanel;
    private ShowScrollAdView scrollAdView;
    private int screenWidth;
    private int screenHeight;
    CircleView dropZone;
    Activity activity;
    private AbsoluteLayout rootLayout;

    /**
     * Read once from the "float_icon_hide" flag; it gates the drop zone and the shake sensor.
     */
    private boolean floatIconHide = false;
    private LevelMessage currentMsg;
    Runnable showBubbleTask = new ShowBubbleTask(this);
    private LevelMessageView levelMsgView;
    private AbsoluteLayout.LayoutParams msgPanelParams;
    /**
     * FIFO queue of LevelMessage objects; queueMsg appends and handleMsgAction type 3 takes from
     * index 0.
     */
    private List pendingMsgs = new ArrayList();

    /**
     * Icon x from before toggleMenu shifted the icon to make room for the panel; -1 means nothing
     * to restore.
     */
    private int savedX = -1;
    Handler handler = new Handler();
    private Runnable toggleMenuTask = new ToggleMenuTask(this);
    private SensorManager sensorManager;
    /**
     * onSensorChanged ignores every event while this is false.
     */
    boolean shakeEnabled = false;
    boolean iconShown = true;
    /**
     * Set after a shake and cleared by resetShakeTask 500 ms later, so one physical shake toggles
     * the icon only once.
     */
    boolean shakeCooldown = false;
    private Runnable resetShakeTask = new ResetShakeTask(this);

    public FloatMenuManager() {
    }

    /**
     * Screen size is read here only once, so later changes of activity keep these values. A
     * failure in the Facebook setup (for example, no "FBid" key) is swallowed so that construction
     * still completes.
     */
    private FloatMenuManager(Activity ctx) {
        this.activity = ctx;
        DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        this.rootLayout = new AbsoluteLayout(this.activity);
        this.rootLayout.setTag("BralaRoMenu");
        this.rootLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
        this.floatIconHide = GameConfig.readFlag(this.activity, "float_icon_hide");
        JSONObject configJson = MobUserManager.getInstance().getConfigJson(ctx);
        if(configJson!=null) {
            try {
                FacebookSdk.setApplicationId(configJson.getString("FBid"));
                FacebookSdk.sdkInitialize(ctx);
            }catch(Exception e){}
        }
    }

    /**
     * Falls back to screenHeight before the root has been measured (measured height 0), so
     * positions computed early still have a usable bound.
     */
    public int getRootHeight() {
        return this.rootLayout != null?(this.rootLayout.getMeasuredHeight() == 0?this.screenHeight:this.rootLayout.getMeasuredHeight()):this.screenHeight;
    }

    /**
     * A null container means the activity's decor view. If the root already sits in the given
     * container, the method returns at once; if it sits elsewhere, it is detached first, because a
     * view can have only one parent. After attaching, it restarts the idle animation and refreshes
     * the badges.
     */
    public void attachTo(ViewGroup parentContainer) {
        ViewGroup parent = parentContainer == null?(ViewGroup)this.activity.getWindow().getDecorView():parentContainer;
        if(this.rootLayout.getParent() != null) {
            if(this.rootLayout.getParent() == parentContainer) {
                return;
            }
            try {
                this.removeViewFromParent(this.rootLayout);
            } catch (Exception e) {
                ;
            }
        }
        // -1 is MATCH_PARENT in both directions, so the overlay covers the whole parent.
        parent.addView(this.rootLayout, new WindowManager.LayoutParams(-1, -1));
        if(this.floatIcon != null && !this.floatIcon.isIdleRunning()) {
            this.floatIcon.startIdleAnimation();
        }

        this.refreshBadges();
    }

    public void stopIconAnimation() {
        if(this.floatIcon != null) {
            this.floatIcon.stopIdleAnimation();
        }

    }

    /**
     * A null ctx returns the current instance unchanged, which may be null. When the activity
     * differs, the old views are removed because they were built with the old context; the caller
     * must run initViews again to rebuild them.
     */
    public static FloatMenuManager getInstance(Activity ctx) {
        if(ctx != null) {
            if(instance == null) {
                instance = new FloatMenuManager(ctx);
            }

            if(ctx != instance.activity) {
                instance.releaseViews();
                instance.activity = ctx;
            }
        }
        return instance;
    }

    /**
     * Posted to the UI thread so that callers on other threads can request the account dialog.
     */
    public void showDialog(int pushType) {
        this.activity.runOnUiThread(new ShowDialogTask(this, pushType));
    }

    public void showProductPayOnUiThread() {
        this.activity.runOnUiThread(new ShowProductPayTask(this));
    }

    public void openCommunityView() {
        if(this.floatIcon != null) {
            this.floatIcon.setMenuShowing(false);
        }

        BralaRoSDK.getInstance().popCommunityView();
    }

    /**
     * The popup is 120dp wide with wrap-content height. It is measured unconstrained so that
     * showLevelMsg has a measured size, and it starts GONE.
     */
    private void initLevelMsgView() {
        if(this.levelMsgView == null) {
            this.levelMsgView = new LevelMessageView(this.activity);
            if(this.levelMsgParams == null) {
                this.levelMsgParams = new AbsoluteLayout.LayoutParams(com.bralaro.util.CommonUtil.dipToPx(this.activity, 120.0F), -2, 0, 0);
            }

            this.levelMsgView.setLayoutParams(this.levelMsgParams);
            this.levelMsgView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            this.rootLayout.addView(this.levelMsgView, this.levelMsgParams);
            this.levelMsgView.setVisibility(View.GONE);
        }

    }

    /**
     * Reports only when a visible popup is closed: code 12120 for a loaded message, or 12111 with
     * the level for a message that is not loaded and has no title. Any other message is hidden
     * without a report.
     */
    public void dismissLevelMsg() {
        if(this.levelMsgView != null && this.levelMsgView.getVisibility() != View.GONE) {
            LevelMessage msg = this.levelMsgView.getLevelMsg();
            if(msg != null) {
                JSONObject params;
                if(msg.loaded) {
                    params = new JSONObject();

                    try {
                        params.put("id", msg.id);
                        params.put("task_id", msg.taskId);
                    } catch (JSONException e) {
                        ;
                    }

                    PushService.broadcastData(this.activity, 12120, params);
                } else if(msg.title == null) {
                    params = new JSONObject();

                    try {
                        params.put("int1", msg.level);
                        params.put("id", msg.id);
                        params.put("task_id", msg.taskId);
                    } catch (JSONException e) {
                        ;
                    }

                    PushService.broadcastData(this.activity, 12111, params);
                }
            }

            this.levelMsgView.setVisibility(View.GONE);
        }
    }

    private void removeLevelMsgView() {
        if(this.levelMsgView != null) {
            this.removeViewFromParent(this.levelMsgView);
            this.levelMsgView = null;
        }
    }

    /**
     * Needs initLevelMsgView and initFloatIcon to have run. The popup goes to the right of a
     * left-side icon or to the left of a right-side one. Its bottom sits a quarter of the way down
     * the icon when that keeps y above 0. Example: icon y=200, menuHeight=80, popup height 100
     * gives 200+20-100=120, shown above. Icon y=50 gives -30, so it is shown below at 50+60=110
     * with onTop false.
     */
    public void showLevelMsg(LevelMessage msg, int type) {
        LevelNotifier.INSTANCE.markAsRead(msg);
        this.levelMsgView.setLevelMessage(msg, type);
        boolean onTop = true;
        this.levelMsgView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        if(this.floatIcon.isOnLeft()) {
            this.levelMsgParams.x = this.floatIconParams.x + this.menuHeight;
        } else {
            this.levelMsgParams.x = this.floatIconParams.x - this.levelMsgView.getMeasuredWidth();
        }

        int height = this.levelMsgView.getMeasuredHeight();
        if(this.floatIconParams.y + this.menuHeight / 4 - height > 0) {
            this.levelMsgParams.y = this.floatIconParams.y + this.menuHeight / 4 - height;
        } else {
            this.levelMsgParams.y = this.floatIconParams.y + this.menuHeight * 3 / 4;
            onTop = false;
        }

        this.levelMsgView.setVisibility(View.VISIBLE);
        this.layoutViewClamped(this.levelMsgView, this.levelMsgParams.x, this.levelMsgParams.y);
        this.levelMsgView.playShowAnimation(this.floatIcon.isOnLeft(), onTop);
    }

    /**
     * The panel starts INVISIBLE rather than GONE, so it still takes part in layout and getHeight
     * can become non-zero before showMsgPanel uses it.
     */
    private void initMsgPanel() {
        if(this.msgPanel == null) {
            this.msgPanel = new CleanMessageView(this.activity);
            this.msgPanel.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            if(this.msgPanelParams == null) {
                this.msgPanelParams = new AbsoluteLayout.LayoutParams(-2, -2, 0, 0);
            }

            this.rootLayout.addView(this.msgPanel, this.msgPanelParams);
            this.msgPanel.setVisibility(View.INVISIBLE);
        }
    }

    public void removeMsgPanel() {
        if(this.msgPanel != null) {
            this.removeViewFromParent(this.msgPanel);
            this.msgPanel = null;
        }
    }

    public LevelMessage getCurrentMsg() {
        return this.currentMsg;
    }

    /**
     * The same Runnable is reused, so cancelBubbleShow removes every pending post of it.
     */
    public void showBubbleDelayed(int ms) {
        this.handler.postDelayed(this.showBubbleTask, ms);
    }

    public void cancelBubbleShow() {
        this.hideMessageBubble();
        this.handler.removeCallbacks(this.showBubbleTask);
    }

    public AlertDialog.Builder buildDontRemindDialog() {
        return DialogBuilder.createBuilder(this.activity, "今日不再提示？", "");
    }

    /**
     * Type 1 opens the message panel, type 2 shows currentMsg, and type 3 shows the oldest queued
     * message. In every case the badge stays only while queued messages remain.
     */
    public void handleMsgAction(int type) {
        // Every branch below reads the latest queue size afterwards to decide whether the badge
        // stays.
        JSONObject param;
        if(type == 1) {
            if(this.msgPanel != null) {
                this.msgPanel.setShowMsg(true);
            }

            this.showMsgPanelOnUiThread();
        } else if(type == 2) {
            // Type 2 needs currentMsg to be set; it broadcasts 12109 with an empty task_id.
            this.showLevelMsg(this.currentMsg, type);
            param = new JSONObject();

            try {
                param.put("int1", this.currentMsg.level);
                param.put("id", this.currentMsg.id);
                param.put("task_id", "");
            } catch (JSONException e) {
                ;
            }

            PushService.broadcastData(this.activity, 12109, param);
        } else if(type == 3 && this.pendingMsgs.size() > 0) {
            LevelMessage taskMsg = (LevelMessage)this.pendingMsgs.remove(0);
            this.showLevelMsg(taskMsg, type);
            param = new JSONObject();

            try {
                param.put("id", taskMsg.id);
                param.put("task_id", taskMsg.taskId);
            } catch (JSONException e) {
                ;
            }

            // Only loaded messages report 12118 when they are shown from the queue.
            if(taskMsg.loaded) {
                PushService.broadcastData(this.activity, 12118, param);
            }
        }

        if(this.pendingMsgs.size() > 0) {
            this.showMessageBubble(3);
        } else {
            this.hideMessageBubble();
        }

    }

    /**
     * Replaces any earlier current message and shows the badge at level 2.
     */
    public void setCurrentMsg(LevelMessage msg) {
        this.currentMsg = msg;
        this.showMessageBubble(2);
    }

    /**
     * Appends to the end of the queue and shows the badge at level 3.
     */
    public void queueMsg(LevelMessage msg) {
        this.pendingMsgs.add(msg);
        this.showMessageBubble(3);
    }

    /**
     * The bubble is created once, at half the icon size, with a height of 23/25 of that;
     * menuHeight 80 gives 40 by 36 through integer division. Any exception, such as a missing
     * floatIcon, is printed and the menu info is not refreshed.
     */
    public void showMessageBubble(int type) {
        try {
            if(this.messageBubble == null) {
                this.messageBubble = new BadgeView(this.activity);
                this.messageBubbleParams = new AbsoluteLayout.LayoutParams(this.menuHeight / 2, this.menuHeight / 2 * 23 / 25, 0, 0);
                this.rootLayout.addView(this.messageBubble, this.messageBubbleParams);
            }

            if(this.messageBubble != null) {
                this.messageBubble.setLeft(this.floatIcon.isOnLeft());
                this.messageBubble.setVisibility(View.VISIBLE);
                this.updateMessageBubblePosition();
                this.floatIcon.setLocalMsg(type);
                this.messageBubble.setLevel(type);
            }

            this.refreshMenuInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The bubble overlaps the icon's outer top corner. On the left side it starts at 98% of the
     * icon width; on the right side its right edge ends 2% inside the icon. Example: a left-side
     * icon at (0,300) with menuHeight 80 puts the bubble at (78,292).
     */
    public void updateMessageBubblePosition() {
        if(this.messageBubble != null) {
            int x;
            if(this.floatIcon.isOnLeft()) {
                x = (int)(this.floatIconParams.x + this.menuHeight * 0.98D);
            } else {
                x = (int)(this.floatIconParams.x - this.messageBubbleParams.width + this.menuHeight * 0.02D);
            }

            int y = this.floatIconParams.y - this.menuHeight / 10;
            this.messageBubbleParams.x = x;
            this.messageBubbleParams.y = y;
            this.messageBubble.setLeft(this.floatIcon.isOnLeft());
            this.layoutViewClamped(this.messageBubble, x, y);
        }
    }

    /**
     * Also clears the icon's local message level to 0, so the icon and the bubble stay in step.
     */
    public void hideMessageBubble() {
        if(this.messageBubble != null) {
            this.messageBubble.resetLevel();
            this.messageBubble.setVisibility(View.GONE);
        }

        if(this.floatIcon != null) {
            this.floatIcon.setLocalMsg(0);
        }

    }

    private void removeMessageBubble() {
        if(this.messageBubble != null) {
            this.removeViewFromParent(this.messageBubble);
            this.messageBubble = null;
        }

    }

    /**
     * A saved position takes precedence. Otherwise the default is given as percentages: x must be
     * 0 or 100 (the left or right edge), and any other value becomes 0; y outside 0-100 becomes 0.
     * Example: screen 1080 wide, root 1920 high, menuHeight 80, default {100,50} gives x=1000 and
     * y=1840*50/100=920.
     */
    private void initFloatIcon() {
        if(this.floatIcon == null) {
            this.floatIcon = new HoverMenuView(this.activity, this.menuHeight);
            int x = 0;
            int y = 0;
            int[] savedPosition = InstallConfig.getSavedIconPosition(this.activity);
            if(savedPosition == null) {
                //default
                int[] defaultIconPosition = null;
                defaultIconPosition = GameConfig.getDefaultIconPosition();
                if(defaultIconPosition != null) {
                    if(defaultIconPosition[0] != 0 &&   defaultIconPosition[0] != 100) {
                        defaultIconPosition[0] = 0;
                    }
                    if(defaultIconPosition[1] < 0 || defaultIconPosition[1] > 100) {
                        defaultIconPosition[1] = 0;
                    }
                } else {
                    defaultIconPosition = new int[2];
                }
                x = (screenWidth - menuHeight) * defaultIconPosition[0] / 100;
                int moveYSpace = getRootHeight() - menuHeight;
                y = moveYSpace * defaultIconPosition[1] /100;
            } else {
                x = savedPosition[0];
                y = savedPosition[1];
            }
            this.floatIconParams = new AbsoluteLayout.LayoutParams(this.menuHeight, this.menuHeight, x, y);
            this.floatIcon.setParams(this.floatIconParams);
            this.floatIcon.setupView();
            // The params are read back because setupView may replace or adjust them.
            this.floatIconParams = this.floatIcon.getParams();
            this.rootLayout.addView(this.floatIcon, this.floatIconParams);
            this.layoutViewClamped(this.floatIcon, this.floatIconParams.x, this.floatIconParams.y);
            this.floatIcon.invalidate();
            this.floatIcon.startIdleAnimation();
        }

    }

    public void hideScrollAd() {
        if(this.scrollAdView != null) {
            this.scrollAdView.setVisibility(View.GONE);
        }

    }

    /**
     * Clears the shared scrollRunning flag and drops the reference to the previous strip before
     * building a new one from the popups that match onlineTime. The position follows the same
     * saved-or-percentage rule as the icon. The width comes from a third default element in dp,
     * otherwise 300dp, and the height is always 30dp.
     */
    public void showScrollAd(String userType, int onlineTime) {
        ShowScrollAdView.scrollRunning = false;
        if(this.scrollAdView != null) {
            this.scrollAdView.setVisibility(View.GONE);
            this.scrollAdView = null;
        }

        List ads = com.bralaro.util.PopupMessageManager.getPopupsByOnlineTime(this.activity, onlineTime);
        if(ads != null && ads.size() != 0) {
            this.scrollAdView = ShowScrollAdView.create(this.activity, ads);
            if(this.scrollAdView != null) {
                this.scrollAdView.setVisibility(View.VISIBLE);
                int x;
                int y;
                int windowWidth;
                int totalLen;
                int[] savedPosition = InstallConfig.getSavedScrollPosition(this.activity);
                if(savedPosition == null) {
                    //default
                    int[] defaultScrollPosition = GameConfig.getDefaultScrollPosition();
                    if(defaultScrollPosition != null) {
                        if(defaultScrollPosition[0] != 0 && defaultScrollPosition[0] != 100) {
                            defaultScrollPosition[0] = 0;
                        }
                        if(defaultScrollPosition[1] < 0 || defaultScrollPosition[1] > 100) {
                            defaultScrollPosition[1] = 0;
                        }
                    } else {
                        defaultScrollPosition = new int[2];
                    }
                    x = (screenWidth - menuHeight) * defaultScrollPosition[0] / 100;
                    totalLen = getRootHeight() -   menuHeight;
                    y = defaultScrollPosition[1] * totalLen / 100;
                } else {
                    x = savedPosition[0];
                    y = savedPosition[1];
                }
                int[] defaultScrollPosition = GameConfig.getDefaultScrollPosition();
                AbsoluteLayout.LayoutParams lp;
                if(defaultScrollPosition != null && defaultScrollPosition.length > 2) {
                    windowWidth = defaultScrollPosition[2];
                    lp = new AbsoluteLayout.LayoutParams(com.bralaro.util.CommonUtil.dipToPx(this.activity, windowWidth), com.bralaro.util.CommonUtil.dipToPx(this.activity, 30.0F), x, y);
                } else {
                    lp = new AbsoluteLayout.LayoutParams(com.bralaro.util.CommonUtil.dipToPx(this.activity, 300.0F), com.bralaro.util.CommonUtil.dipToPx(this.activity, 30.0F), x, y);
                }
                this.layoutViewClamped(this.scrollAdView, lp.x, lp.y);
                this.rootLayout.addView(this.scrollAdView, lp);
                this.scrollAdView.invalidate();
            }
        }

    }

    private void removeViewFromParent(View child) {
        ViewGroup parent = (ViewGroup)child.getParent();
        if(parent != null) {
            parent.removeView(child);
        }

    }

    /**
     * Clamps x to [0, screenWidth - measuredWidth] and y to [0, rootHeight - measuredHeight], then
     * lays the view out directly. Example: x=1050 with width 80 on a 1080 screen gives 1000. The
     * upper clamp runs last, so a view wider than the screen ends up at a negative x. The params
     * keep the values that were passed in.
     */
    public void layoutViewClamped(View view, int x, int y) {
        int finalX = x < 0?0:x;
        if(finalX > this.screenWidth - view.getMeasuredWidth()) {
            finalX = this.screenWidth - view.getMeasuredWidth();
        }

        int finalY = y < 0?0:y;
        if(finalY > this.getRootHeight() - view.getMeasuredHeight()) {
            finalY = this.getRootHeight() - view.getMeasuredHeight();
        }

        view.layout(finalX, finalY, finalX + view.getMeasuredWidth(), finalY + view.getMeasuredHeight());
        view.invalidate();
    }

    public void removeFloatIcon() {
        if(this.floatIcon != null) {
            this.removeViewFromParent(this.floatIcon);
            this.floatIcon = null;
        }

    }

    /**
     * Must run before the other init methods, because it sets menuHeight and menuContentWidth,
     * which they use.
     */
    private void initMenuPanel() {
        if(this.menuPanel == null) {
            this.menuPanel = new FloatMenu(this.activity);
            this.menuPanel.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            this.menuContentWidth = this.menuPanel.getMenuContentWidth();
            this.menuHeight = this.menuPanel.getMeasuredHeight();
            if(this.menuPanelParams == null) {
                this.menuPanelParams = new AbsoluteLayout.LayoutParams(-2, -2, 0, 0);
            }

            this.rootLayout.addView(this.menuPanel, this.menuPanelParams);
            this.menuPanel.setVisibility(View.INVISIBLE);
        }

    }

    public void removeMenuPanel() {
        if(this.menuPanel != null) {
            this.removeViewFromParent(this.menuPanel);
            this.menuPanel = null;
        }

    }

    /**
     * Built only when the icon can be hidden. A 39dp circle is centred horizontally, with its
     * bottom 35dp above the root's bottom, and a 35dp shade strip with a darkening gradient spans
     * the bottom edge. Both start invisible until showDropZone.
     */
    public void initDropZone() {
        if(this.floatIconHide && this.dropZone == null) {
            this.dropZone = new CircleView(this.activity);
            int width = com.bralaro.util.CommonUtil.dipToPx(this.activity, 39.0F);
            int height = com.bralaro.util.CommonUtil.dipToPx(this.activity, 39.0F);
            int x = (this.screenWidth - width) / 2;
            int y = this.getRootHeight() - height - com.bralaro.util.CommonUtil.dipToPx(this.activity, 35.0F);
            if(this.dropZoneParams == null) {
                this.dropZoneParams = new AbsoluteLayout.LayoutParams(width, height, x, y);
            }

            this.rootLayout.addView(this.dropZone, this.dropZoneParams);
            this.dropZone.setVisibility(View.INVISIBLE);
            this.dropZoneShade = new View(this.activity);
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x66000000, 0xBB000000, 0xF0000000});
            this.dropZoneShade.setBackgroundDrawable(gradientDrawable);
            AbsoluteLayout.LayoutParams paramsShade = new AbsoluteLayout.LayoutParams(this.screenWidth, com.bralaro.util.CommonUtil.dipToPx(this.activity, 35.0F), 0, this.getRootHeight() - com.bralaro.util.CommonUtil.dipToPx(this.activity, 35.0F));
            this.rootLayout.addView(this.dropZoneShade, paramsShade);
            this.dropZoneShade.setVisibility(View.INVISIBLE);
        }

    }

    public void removeDropZone() {
        if(this.dropZone != null) {
            this.removeViewFromParent(this.dropZone);
            this.removeViewFromParent(this.dropZoneShade);
            this.dropZone = null;
            this.dropZoneShade = null;
        }

    }

    /**
     * Closes without animation: it restores the icon badges and any savedX offset, hides the
     * panels and dismisses the popup. It reads menuPanel whenever floatIcon exists, so the menu
     * panel must be built.
     */
    public void closeMenuAtOnce() {
        if(this.floatIcon != null) {
            this.floatIcon.setRedPoint(this.menuPanel.hasRedPoint());
            this.floatIcon.setNoteNum(this.menuPanel.getNoteNum());
            this.floatIcon.setNoteNumVisible(true);
            this.floatIcon.setMenuShowing(false);
            this.floatIcon.invalidate();
            if(this.savedX >= 0) {
                this.floatIconParams.x = this.savedX;
                this.savedX = -1;
                this.layoutViewClamped(this.floatIcon, this.floatIconParams.x, this.floatIconParams.y);
            }
        }

        if(this.menuPanel != null) {
            this.menuPanel.setVisibility(View.INVISIBLE);
        }

        this.hideMsgPanel();
        this.dismissLevelMsg();
        if(this.rootLayout != null) {
            this.rootLayout.invalidate();
        }

    }

    /**
     * Highlights the circle while the icon overlaps it, as checked by isIconInDropZone.
     */
    public void showDropZone() {
        if(this.floatIconHide && this.dropZone != null) {
            this.dropZone.setVisibility(View.VISIBLE);
            this.dropZoneShade.setVisibility(View.VISIBLE);
            this.dropZone.setHighlighted(this.isIconInDropZone());
        }

    }

    /**
     * Does nothing while the views are not built or were released (the hide item).
     */
    public void refreshMenuInfo() {
        if(this.menuPanel == null || this.floatIcon == null) {
            return;
        }
        this.menuPanel.setItemVisible(View.VISIBLE);
        this.menuPanel.setVisibility(View.INVISIBLE);
        this.floatIcon.setNoteNum(this.menuPanel.getNoteNum());
        this.floatIcon.setRedPoint(this.menuPanel.hasRedPoint());
        this.floatIcon.setNoteNumVisible(true);
        this.floatIcon.setMenuShowing(false);
        this.floatIcon.startIdleAnimation();
    }

    /**
     * Broadcasts 10009 only when a panel that was visible is actually hidden.
     */
    public void hideMsgPanel() {
        if(this.msgPanel != null && this.msgPanel.getVisibility() != View.GONE) {
            this.msgPanel.setVisibility(View.GONE);
            JSONObject params = new JSONObject();

            try {
                params.put("id", 1);
            } catch (JSONException e) {
                ;
            }

            PushService.broadcastData(this.activity, 10009, params);
        }

    }

    /**
     * Aligns the panel to the icon's outer edge and centres it vertically on the icon. getHeight
     * is 0 before the first layout, which shifts the panel down by half the icon height.
     * sdkEnabled/hasToken: the clean plugin is installed / holds its token. With both, the plugin's
     * panel launcher takes the panel; otherwise the clean runs here and the panel opens with its
     * "before" prompt.
     */
    public void showMsgPanel(boolean sdkEnabled, boolean hasToken) {
        if(this.msgPanel == null || this.floatIcon == null) {
            return;
        }
        if(sdkEnabled && hasToken) {
            this.showSdkPanel(this.msgPanel);
        } else {
            this.msgPanel.setShowMsg(true);
        }
        if(this.floatIcon.isOnLeft()) {
            this.msgPanelParams.x = this.floatIconParams.x;
        } else {
            // On the right side the panel's right edge lines up with the icon's right edge; icon
            // x=1000, menuHeight 80 and panel width 400 give x=680.
            this.msgPanelParams.x = this.floatIconParams.x + this.menuHeight - this.msgPanel.getMeasuredWidth();
        }

        this.msgPanelParams.y = this.floatIconParams.y + (this.floatIcon.getHeight() - this.msgPanel.getHeight())/ 2;
        this.msgPanel.setVisibility(View.VISIBLE);
        this.layoutViewClamped(this.msgPanel, this.msgPanelParams.x, this.msgPanelParams.y);
        this.msgPanel.setVisibility(View.VISIBLE);
        this.msgPanel.startShowAnimation(this.floatIcon.isOnLeft());
    }

    public SdkPanelView getMsgPanelView() {
        return this.msgPanel;
    }

    public void showMsgPanelOnUiThread() {
        this.activity.runOnUiThread(new ShowMsgPanelTask(this));
    }

    /**
     * Sets the menu state to 99 and then copies the panel's red point and note count onto the
     * icon.
     */
    public void refreshBadges() {
        if(this.floatIcon != null && this.menuPanel != null) {
            this.menuPanel.setMenuState(99);
            this.floatIcon.setRedPoint(this.menuPanel.hasRedPoint());
            this.floatIcon.setNoteNum(this.menuPanel.getNoteNum());
        }

    }

    /**
     * Toggles the menu and schedules the same toggle again 5 s later. Because toggleMenu cancels
     * the timer first, a manual toggle within those 5 s stops the automatic one.
     */
    public void startMenuTimer() {
        if(this.menuPanel != null) {
            this.toggleMenu();
            if(this.toggleMenuTask != null) {
                this.handler.postDelayed(this.toggleMenuTask, 5000L);
            }
        }

    }

    public void cancelMenuTimer() {
        if(this.toggleMenuTask != null) {
            this.handler.removeCallbacks(this.toggleMenuTask);
        }

    }

    /**
     * Both paths first cancel the timer, hide the message panel and dismiss the popup. Closing
     * animates the panel away and restores any savedX. Opening places the panel beside the icon on
     * the screen side.
     */
    public void toggleMenu() {
        if(this.menuPanel != null) {
            this.cancelMenuTimer();
            this.hideMsgPanel();
            this.dismissLevelMsg();
            if(this.menuPanel.getVisibility() == View.VISIBLE) {
                this.menuPanel.startHideAnimation(this.floatIcon.isOnLeft());
                this.refreshMenuInfo();
                if(this.savedX >= 0) {
                    this.floatIconParams.x = this.savedX;
                    this.savedX = -1;
                    this.layoutViewClamped(this.floatIcon, this.floatIconParams.x, this.floatIconParams.y);
                }
            } else {
                if(this.msgPanel != null) {
                    this.msgPanel.setShowMsg(false);
                }

                this.menuPanel.setMenuState(FloatMenu.STATE_OPEN);
                this.menuPanel.setVisibility(View.VISIBLE);
                this.floatIcon.setNoteNumVisible(false);
                if(this.floatIcon.isOnLeft()) {
                    // If the panel would run past the right edge, the icon moves left and its old
                    // x is saved. Example: screen 1080, icon x=900 and width 80, content 300 gives
                    // 1280>1080, so the icon moves to 700 and the panel to 780.
                    if(this.floatIconParams.x + this.floatIcon.getMeasuredWidth() + this.menuPanel.getMenuContentWidth() > this.screenWidth) {
                        this.savedX = this.floatIconParams.x;
                        this.floatIconParams.x = this.screenWidth - this.floatIcon.getMeasuredWidth() - this.menuPanel.getMenuContentWidth();
                    }

                    this.menuPanelParams.x = this.floatIconParams.x + this.floatIcon.getMeasuredWidth();
                } else {
                    // Mirror case on the right side: the icon moves to x=menuContentWidth, so the
                    // panel starts at 0.
                    if(this.floatIconParams.x - this.menuPanel.getMenuContentWidth() < 0) {
                        this.savedX = this.floatIconParams.x;
                        this.floatIconParams.x = this.menuPanel.getMenuContentWidth();
                    }

                    this.menuPanelParams.x = this.floatIconParams.x - this.menuPanel.getMenuContentWidth();
                }

                this.menuPanelParams.y = this.floatIconParams.y;
                this.menuPanel.setVisibility(View.VISIBLE);
                this.floatIcon.setMenuShowing(true);
                this.layoutViewClamped(this.floatIcon, this.floatIconParams.x, this.floatIconParams.y);
                this.layoutViewClamped(this.menuPanel, this.menuPanelParams.x, this.menuPanelParams.y);
                this.menuPanel.startShowAnimation(this.floatIcon.isOnLeft());
            }
        }

    }

    /**
     * Always hides the circle and the shade. It returns true only when the icon was released over
     * the highlighted zone; then the icon collapses and becomes invisible while a confirm dialog
     * decides what happens next.
     */
    public boolean checkDropZoneDrop() {
        if(this.floatIconHide && this.dropZone != null) {
            this.dropZone.setVisibility(View.INVISIBLE);
            this.dropZoneShade.setVisibility(View.INVISIBLE);
            if(this.dropZone.isHighlighted()) {
                this.floatIcon.collapse();
                new ConfirmDialogBuilder(this.activity)
                        .setPositiveListener(new ShowMenuDialogListener(this))
                        .setNegativeListener(new HideMenuDialogListener(this))
                        .setOnCancelListener(new ShowMenuCancelListener(this)).create().show();
                this.floatIcon.setVisibility(View.INVISIBLE);
                return true;
            }
        }

        return false;
    }

    /**
     * Checks for horizontal overlap, plus the icon's bottom edge at or below the zone's top; the
     * zone's bottom is not checked.
     */
    private boolean isIconInDropZone() {
        return this.floatIconParams.x + this.floatIconParams.width >= this.dropZoneParams.x && this.floatIconParams.x <= this.dropZoneParams.x + this.dropZoneParams.width && this.floatIconParams.y + this.floatIconParams.height >= this.dropZoneParams.y;
    }

    /**
     * The order matters: the menu panel must come first so that menuHeight is known when the icon
     * and the other views are sized.
     */
    public void initViews() {
        this.initMenuPanel();
        this.initDropZone();
        this.initMsgPanel();
        this.initLevelMsgView();
        this.initFloatIcon();
        this.registerSensor();
    }

    // Shake detection is only needed when the icon can be hidden
    private void registerSensor() {
        // Registered once.
        // Only destroy unregisters it.
        if(this.sensorManager == null && this.floatIconHide) {
            this.sensorManager = (SensorManager)this.activity.getSystemService(Context.SENSOR_SERVICE);
            this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Removes and nulls every overlay view except the scroll ad; the sensor registration and
     * rootLayout are kept.
     */
    public void releaseViews() {
        this.removeFloatIcon();
        this.removeMenuPanel();
        this.removeDropZone();
        this.removeMsgPanel();
        this.removeMessageBubble();
        this.removeLevelMsgView();
    }

    /**
     * Clearing the shared instance makes the next getInstance build a new manager; the views are
     * left as they are.
     */
    public void destroy() {
        if(this.sensorManager != null) {
            try {
                this.sensorManager.unregisterListener(this);
                this.sensorManager = null;
            } catch (Exception e) {
                ;
            }
        }

        instance = null;
    }

    /**
     * Reports whether the floating icon is visible; the menu panel itself is not checked.
     */
    public boolean isMenuVisible() {
        return instance != null && this.floatIcon != null && this.floatIcon.getVisibility() == View.VISIBLE;
    }

    /**
     * Runs only if the constructor's Facebook setup succeeded with an application id.
     */
    public void activateFacebookApp() {
        if(FacebookSdk.isInitialized() && FacebookSdk.getApplicationId() != null) {
            AppEventsLogger.activateApp(this.activity, FacebookSdk.getApplicationId());
        }

    }

    public void deactivateFacebookApp() {
        if(FacebookSdk.isInitialized() && FacebookSdk.getApplicationId() != null) {
            AppEventsLogger.deactivateApp(this.activity, FacebookSdk.getApplicationId());
        }

    }

    /**
     * Unlike setAccountNum, this does not push the new counts onto the icon badge.
     */
    public void setServiceNum(int num) {
        if(this.menuPanel != null) {
            this.menuPanel.setServiceNum(num);
        }
    }

    public void setAccountNum(int num) {
        if(this.menuPanel != null) {
            this.menuPanel.setAccountNum(num);
            if(this.floatIcon != null) {
                this.floatIcon.setRedPoint(this.menuPanel.hasRedPoint());
                this.floatIcon.setNoteNum(this.menuPanel.getNoteNum());
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * A reading above 16 m/s² on any axis counts as a shake; gravity alone (about 9.8) does not
     * reach it. Each strong reading restarts the 500 ms cooldown, so a sustained shake toggles the
     * icon only once.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if(this.shakeEnabled) {
            int sensorType = event.sensor.getType();
            float[] values = event.values;
            if(sensorType == Sensor.TYPE_ACCELEROMETER) {
                float threshold = 16.0F;
                if(Math.abs(values[0]) > threshold || Math.abs(values[1]) > threshold || Math.abs(values[2]) > threshold) {
                    this.handleShake();
                    this.shakeCooldown = true;
                    this.rootLayout.removeCallbacks(this.resetShakeTask);
                    this.rootLayout.postDelayed(this.resetShakeTask, 500L);
                }
            }

        }
    }

    /**
     * Does nothing while the overlay is not shown or during the cooldown. Otherwise it closes the
     * menu if the icon's idle animation is running, then flips iconShown and fades the icon.
     */
    private void handleShake() {
        if(this.rootLayout.isShown() && !this.shakeCooldown) {
            try {
                if(this.floatIcon.isIdleRunning()) {
                    this.closeMenuAtOnce();
                }

                if(this.iconShown) {
                    this.iconShown = false;
                    this.fadeOutIcon();
                } else {
                    this.iconShown = true;
                    this.fadeInIcon();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void setTouchable(boolean touchable) {
        if(this.floatIcon != null) {
            this.floatIcon.setTouchable(touchable);
        }

    }

    /**
     * Touch is disabled first so that the fading icon cannot be tapped. fillAfter keeps the icon
     * at alpha 0 after the 300 ms fade.
     */
    private void fadeOutIcon() {
        this.floatIcon.stopAnimation();
        this.floatIcon.setTouchable(false);
        AlphaAnimation anim = new AlphaAnimation(1.0F, 0.0F);
        anim.setDuration(300L);
        anim.setFillAfter(true);
        anim.setAnimationListener(new IconFadeOutListener(this));
        this.floatIcon.startAnimation(anim);
    }

    /**
     * Touch is not re-enabled here; the fade-in runs a 300 ms alpha rise together with three 150
     * ms scale stages, centred on the icon and starting at 0, 150 and 300 ms.
     */
    private void fadeInIcon() {
        this.floatIcon.stopAnimation();
        AnimationSet animSet = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
        alpha.setDuration(300L);
        alpha.setFillAfter(true);
        animSet.addAnimation(alpha);
        ScaleAnimation scale = new ScaleAnimation(0.0F, 1.5F, 0.0F, 1.5F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scale.setDuration(150L);
        ScaleAnimation scaleBack = new ScaleAnimation(1.5F, 0.8F, 1.5F, 0.8F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleBack.setDuration(150L);
        scaleBack.setStartOffset(150L);
        ScaleAnimation scaleEnd = new ScaleAnimation(0.8F, 1.0F, 0.8F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleEnd.setDuration(150L);
        scaleEnd.setFillAfter(true);
        scaleEnd.setStartOffset(300L);
        animSet.addAnimation(scale);
        animSet.addAnimation(scaleBack);
        animSet.addAnimation(scaleEnd);
        animSet.setAnimationListener(new IconFadeInListener(this));
        this.floatIcon.startAnimation(animSet);
    }

    /**
     * Hands the panel to the plugin's launcher with the default panel config.
     */
    private void showSdkPanel(SdkPanelView panel) {
        SdkPanelLauncher launcher = new SdkPanelLauncher(PanelConfig.DEFAULT);
        launcher.setPanel(panel);
        launcher.show();
    }

    /**
     * True only when the plugin package name is non-empty and that package is installed.
     */
    final boolean isSdkEnabled() {
        String packageName = SdkInfo.getSdkPackageName();
        return !TextUtils.isEmpty(packageName) && AppInfoUtils.isPackageInstalled(this.activity, packageName);
    }

    final boolean hasSdkToken() {
        return !TextUtils.isEmpty(SdkInfo.getSdkToken());
    }
}
