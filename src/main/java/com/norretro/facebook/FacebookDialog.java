package com.norretro.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;

import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The Facebook dialog: like, share and invite pages in a pager, switched by tabs, and a close
 * button.
 */
public class FacebookDialog extends Dialog {

    ViewPager pager;
    /**
     * The pages are built with this activity rather than the dialog's own context.
     */
    private final Activity activity;

    public FacebookDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Runs task once the player is signed in to Facebook: at once when already signed in, else
     * after a Facebook login succeeds.
     */
    public static void runWithLogin(Runnable task) {
        BralaRoSDK.getInstance().runAfterFacebookLogin(task);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId("vsgm_tony_facebook_dialog"));
        List<View> pages = new ArrayList<View>();
        pages.add(new FbLikeView(activity));
        pages.add(new FbShareView(activity));
        // This order gives the pages the indexes like 0, share 1 and invite 2. pager is set only
        // here, so it is null until the dialog is created.
        pages.add(new FbInviteView(activity));
        pager = (ViewPager) findViewById(ResourceUtil.getViewId("fb_pager"));
        pager.setAdapter(new FbPagerAdapter(pages));
        ((RadioGroup) findViewById(ResourceUtil.getViewId("fb_tabs"))).setOnCheckedChangeListener(new TabSwitchListener(this));
        // The close button's listener receives this dialog.
        findViewById(ResourceUtil.getViewId("close_btn")).setOnClickListener(new DismissClickListener(this));
    }
}
