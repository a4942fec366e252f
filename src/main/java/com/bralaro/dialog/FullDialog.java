/*
 * Full-window dialog that shows an ad view built from a JSON config. onCreate may first ask
 * MobUserManager to request URLs. It then inflates the base layout, places the ad view in its
 * container and fades the content in. dismiss only starts a fade-out, while dismissNow skips the
 * fade and closes at once. Touch dispatch hides the soft keyboard when a short tap lands outside
 * every EditText in the layout.
 */
package com.bralaro.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norretro.sdkview.ShowAdView;
import com.bralaro.account.MobUserManager;
import com.bralaro.util.CommonUtil;
import com.bralaro.util.ResourceUtil;

import org.json.JSONArray;

@SuppressLint("NewApi")
public class FullDialog extends Dialog {
    private Activity activity;
    private View contentView;
    private RelativeLayout containerView;
    private View progressView;

    /**
     * Y of the last ACTION_DOWN, read on ACTION_UP to tell a tap from a drag.
     */
    private float touchDownY;

    private JSONArray adConfig;

    public FullDialog(Activity context, JSONArray adConfig) {
        // The theme is looked up by resource name at run time, and the same activity later hosts
        // the ad view.
        super(context, ResourceUtil.getStyleId("vsgm_tony_dialog_full"));
        setOwnerActivity(context);
        this.activity = context;
        this.adConfig = adConfig;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobUserManager mobUserManager = MobUserManager.getInstance();
        // URLs are requested when either the service host is empty or no config is stored; in both
        // cases onCreate goes on to build the view in the same call.
        if (mobUserManager.getServiceHost().equalsIgnoreCase("")
                || mobUserManager.getConfigJson(getContext()) == null) {
            mobUserManager.requestUrls();
        }

        contentView = getLayoutInflater().inflate(
                ResourceUtil.getLayoutId("vsgm_tony_sdk_view_base_no_bar"), null);
        containerView = (RelativeLayout) contentView
                .findViewById(ResourceUtil.getViewId("container_view"));
        setContentView(contentView);
        ShowAdView adView = ShowAdView.createView(activity, this, adConfig);

        // Width is a fixed 320dp converted to pixels for this screen, and height follows the ad
        // view's content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                CommonUtil.dipToPx(activity, 320.0f), LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.LEFT;
        this.containerView.addView(adView, lp);

        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(200);
        contentView.startAnimation(anim);

        // ADJUST_RESIZE shrinks the window when the keyboard opens, so content above it stays
        // reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        this.progressView = this.findViewById(ResourceUtil.getViewId("progress_view"));

        // With cancel turned off, the back key and outside touches no longer close the dialog.
        setCancelable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void dismiss() {
        // Fades from full to 30% opacity over 100 ms. This method never calls super.dismiss
        // itself, so the window stays until the DismissAnimationListener given this dialog acts.
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.3f);
        anim.setDuration(100);
        anim.setAnimationListener(new DismissAnimationListener(this));
        contentView.startAnimation(anim);
    }

    // Closes the dialog without the fade-out animation.
    void dismissNow() {
        super.dismiss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only vertical movement separates a tap from a drag. Down at y=100 and up at y=103 differ
        // by 3, which is not over 5, so the keyboard check runs; up at y=110 differs by 10 and the
        // event is passed on unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // After the Y is recorded, the DOWN event falls through to the window dispatch at the
            // end.
            touchDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (Math.abs(event.getY() - touchDownY) > 5)
                return super.dispatchTouchEvent(event);
            // With no focused view, the keyboard is left alone even for a tap outside inputs.
            View view = getCurrentFocus();
            if (isTouchOutsideInputs(event)) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (view != null && imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            // The UP event is still dispatched after any keyboard hiding, so taps keep reaching
            // their views.
            return super.dispatchTouchEvent(event);
        }
        // All other events go to the window first. The Dialog's own touch handling runs only if the
        // window did not consume the event.
        return getWindow().superDispatchTouchEvent(event) || onTouchEvent(event);
    }

    /**
     * True when the touch lies inside no EditText anywhere in the content view's tree.
     */
    public boolean isTouchOutsideInputs(MotionEvent ev) {
        return !isTouchInsideInput((ViewGroup) contentView, ev);
    }

    /**
     * Depth-first search through nested ViewGroups that stops at the first EditText whose window
     * rectangle holds the touch. Bounds are strict: for an EditText at (20,40) sized 200x50, a
     * touch at x=20 or y=90 sits on an edge and does not count.
     */
    private boolean isTouchInsideInput(ViewGroup view, MotionEvent ev) {
        try {
            for (int i = 0; i < view.getChildCount(); i++) {
                View child = view.getChildAt(i);
                if (child instanceof ViewGroup) {
                    if (isTouchInsideInput((ViewGroup) child, ev))
                        return true;
                } else if (child instanceof EditText) {
                    int location[] = new int[2];
                    child.getLocationInWindow(location);
                    int x = location[0];
                    int y = location[1];
                    int w = child.getWidth();
                    int h = child.getHeight();
                    int right = x + w;
                    int bottom = y + h;
                    if (ev.getX() > x && ev.getX() < right && ev.getY() > y && ev.getY() < bottom) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
        }
        // An exception during the walk also ends here, so an error counts as a touch outside the
        // inputs and lets the keyboard be hidden.
        return false;
    }

}
