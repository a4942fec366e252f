/*
 * Keeps one static reference to the home page and works through its child fragment manager. open
 * replaces the home's content view and records a back-stack entry, goBack hands a press to the
 * home's onBackPressed, and goHome pops every entry. Each call does nothing unless the registered
 * home is an instance of the given host class and is still added.
 */
package com.bralaro.sdks.game.community;

import android.support.v4.app.FragmentManager;

import com.bralaro.sdks.game.fragment.PageFragment;

/**
 * Opens community pages over the registered home page (CommunityMainFragment): each page replaces
 * the one shown in the home's content layout and goes on the home's child back stack, so back
 * steps through them and home drops them all. Calls come on the main thread.
 */
public class CommunityNavigator {
    private static CommunityMainFragment home;

    public static void register(CommunityMainFragment fragment) {
        // A later register replaces the earlier home; nothing here clears it.
        home = fragment;
    }

    /**
     * Opens the page over the registered home of the given class.
     */
    public static void open(Class<?> host, PageFragment page) {
        if (home == null || !host.isInstance(home) || !home.isAdded()) {
            return;
        }
        home.getChildFragmentManager().beginTransaction()
                .replace(home.getContentLayoutId(), page)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    public static void open(PageFragment page) {
        open(CommunityMainFragment.class, page);
    }

    public static void push(PageFragment page) {
        open(CommunityMainFragment.class, page);
    }

    /**
     * One page back.
     */
    public static void goBack(Class<?> host) {
        if (home != null && host.isInstance(home) && home.isAdded()) {
            home.onBackPressed();
        }
    }

    /**
     * Back to the home page, dropping every page opened over it.
     */
    public static void goHome(Class<?> host) {
        if (home != null && host.isInstance(home) && home.isAdded()) {
            // A null name with the inclusive flag pops every entry, undoing each open's replace so
            // the content view shows what it held before the first one.
            home.getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
