/*
 * Hosts the community screen: a pager of community pages that cannot be swiped, switched by a
 * bottom RadioGroup, plus back and close buttons. onCreateView builds the pager from the user's
 * topic type and wires TabSwitchListener (tab to page) and MainPageListener (page to fragment). In
 * landscape the bottom bar slides away after a delay and comes back through showMenu and hideMenu.
 * Once the activity exists, the fragment registers itself with CommunityNavigator.
 */
package com.bralaro.sdks.game.community;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norretro.view.CustomViewPager;
import com.norretro.view.TouchCallbackView;
import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.account.MobUserManager;
import com.bralaro.sdks.game.fragment.PageFragment;
import com.bralaro.util.CommonUtil;

public class CommunityMainFragment extends PageFragment {
    /**
     * One listener instance serves the back, close and show-menu buttons; MainClickListener tells
     * them apart by view id.
     */
    private TrackedClickListener clickListener = new MainClickListener(this);
    private boolean landscape;
    private ImageButton menuButton;
    CommunityPagerAdapter pagerAdapter;
    RadioGroup tabGroup;
    int topicType;
    CustomViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutRes("vsgm_tony_community"), container, false);
        ImageView logo = (ImageView) root.findViewById(getIdRes("vsgm_tony_center_logo"));
        int padding = CommonUtil.dipToPx(getActivity(), 8);

        // Any failure while setting the logo is swallowed, so the screen still builds; the
        // negative left padding shifts the image 8dp left.
        try {
            logo.setImageResource(getDrawableRes("vsgm_tony_logo"));
            logo.setPadding(-padding, padding, 0, padding);
        } catch (Exception e) {
        }

        // CommunityPagerAdapter reads this to choose its pages, so it must be set before the
        // adapter is built.
        topicType = MobUserManager.getInstance().getTopicType();
        viewPager = (CustomViewPager) root.findViewById(getIdRes("view_pager"));
        viewPager.setSwipeEnabled(false);
        pagerAdapter = new CommunityPagerAdapter(this, getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabGroup = (RadioGroup) root.findViewById(getIdRes("bottom_tab"));
        tabGroup.setOnCheckedChangeListener(new TabSwitchListener(this));

        // With topicType 2 the adapter holds only the topic page, so the tabs have nothing to
        // switch and are hidden.
        if (topicType == 2) {
            tabGroup.setVisibility(View.GONE);
        }

        viewPager.addOnPageChangeListener(new MainPageListener(this));
        root.findViewById(getIdRes("back_btn")).setOnClickListener(clickListener);
        root.findViewById(getIdRes("close_btn")).setOnClickListener(clickListener);

        // Orientation is read once per view creation; the landscape menu wiring below depends on
        // it.
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        setTabIcon((RadioButton) root.findViewById(getIdRes("radio_rank")), "vsgm_tony_selector_rank");
        setTabIcon((RadioButton) root.findViewById(getIdRes("radio_topic")), "vsgm_tony_selector_topic");
        setTabIcon((RadioButton) root.findViewById(getIdRes("radio_interest")), "vsgm_tony_selector_my_follow");
        root.setOnTouchListener(new MainTouchListener(this));

        // 横屏时底部菜单可收起，并在延迟后自动隐藏
        if (landscape) {
            menuButton = (ImageButton) root.findViewById(getIdRes("show_menu_btn"));
            menuButton.setOnClickListener(clickListener);
            ((TouchCallbackView) root.findViewById(getIdRes("touch_view"))).setTouchCallback(new MenuTouchCallback(this));
            // HideMenuRunnable calls hideMenu, so the bar slides away 2000 ms after the view is
            // created.
            new Handler().postDelayed(new HideMenuRunnable(this), 2000);
        }

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        CommunityNavigator.register(this);
    }

    @Override
    public int getContentLayoutId() {
        return getIdRes("main_content_layout");
    }

    /**
     * Slides tabGroup sideways by its own width over 300 ms: showing moves it from one width left
     * (-1) to its place (0), and hiding does the reverse; MenuAnimationListener is told the
     * direction.
     */
    private void animateMenu(boolean show) {
        int from = show ? -1 : 0;
        int to = show ? 0 : -1;

        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, from,
                Animation.RELATIVE_TO_SELF, to,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        animation.setAnimationListener(new MenuAnimationListener(this, show));
        tabGroup.startAnimation(animation);
    }

    final void showMenu() {
        // The slide-in starts only when the bar is not visible, so a repeated call while it is
        // shown does nothing.
        if (tabGroup.getVisibility() != View.VISIBLE) {
            animateMenu(true);
        }
    }

    final void hideMenu() {
        // Mirror of showMenu: only a bar that is currently visible is slid out.
        if (tabGroup.getVisibility() == View.VISIBLE) {
            animateMenu(false);
        }
    }

    private void setTabIcon(RadioButton tab, String iconName) {
        Drawable icon = getActivity().getResources().getDrawable(getDrawableRes(iconName));
        int size = CommonUtil.dipToPx(getActivity(), 24);

        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first or
        // the icon has no size.
        icon.setBounds(0, 0, size, size);
        tab.setCompoundDrawables(null, icon, null, null);
    }

    @Override
    public void onPageShown() {
        // getView is null before the view is created or after it is destroyed, so the button is
        // toggled only while a view exists.
        if (getView() != null) {
            getView().findViewById(getIdRes("back_btn")).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageHidden() {
        if (getView() != null) {
            getView().findViewById(getIdRes("back_btn")).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Pops the child back stack and always reports the press as handled, even when that stack
        // is empty.
        getChildFragmentManager().popBackStack();

        return true;
    }

    /**
     * With one page (topicType 2), the topic fragment is at index 0 instead of 1.
     */
    public void selectTopicTab() {
        // More than one page means topicType 1, where the topic page is at index 1; checking the
        // tab keeps the bar in step with the page.
        if (pagerAdapter.getCount() > 1) {
            viewPager.setCurrentItem(1, false);
            tabGroup.check(getIdRes("radio_topic"));
            ((CommunityTopicFragment) pagerAdapter.getItem(1)).showTopicList();
        } else {
            ((CommunityTopicFragment) pagerAdapter.getItem(0)).refreshTopics();
        }
    }
}
