/*
 * Gives subclasses resource ids looked up by name through ResourceUtil, plus a set of empty hooks.
 * In onCreate it listens to its own child fragment manager and turns each back-stack change into
 * onPageShown or onPageHidden. onBackPressed pops that same stack, and CommunityNavigator drives
 * it on the community home.
 */
package com.bralaro.sdks.game.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.bralaro.util.ResourceUtil;

/**
 * Base of the SDK's pages: support fragments hosted by a FragmentActivity. It looks resources up
 * by name, names the container that pages pushed over it go into, hears when such a page is shown
 * or gone, when it is selected in a pager, and when back is pressed or the page is left.
 */
public abstract class PageFragment extends Fragment {

    public int getLayoutRes(String name) {
        return ResourceUtil.getLayoutId(name);
    }

    public int getIdRes(String name) {
        return ResourceUtil.getViewId(name);
    }

    public int getStringRes(String name) {
        return ResourceUtil.getStringId(name);
    }

    public int getDrawableRes(String name) {
        return ResourceUtil.getDrawableId(name);
    }

    public int getColorRes(String name) {
        return ResourceUtil.getColorId(name);
    }

    /**
     * Id of the view that child pages are added to; 0 when the page holds none.
     */
    public int getContentLayoutId() {
        // CommunityNavigator replaces this id in the home's child manager, so a page that hosts
        // pushed pages must return its container's id.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A child page on the back stack counts as "a page shown over this one".
        getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The listener fires on every change, not only the first and the last. Pushing two
                // pages calls onPageShown twice, popping one calls it again with one entry left,
                // and popping the last calls onPageHidden.
                if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                    onPageShown();
                } else {
                    onPageHidden();
                }
            }
        });
    }

    /**
     * A child page was pushed over this page.
     */
    public void onPageShown() {
    }

    /**
     * The last child page over this page was popped.
     */
    public void onPageHidden() {
    }

    /**
     * This page became the selected page of a pager.
     */
    public void onPageSelected() {
    }

    /**
     * Back pressed: pops this page's own child pages first. Returns true when it used the press.
     */
    public boolean onBackPressed() {
        // popBackStack is queued, so the page is gone only after the manager runs it, but the
        // press counts as used at once.
        if (isAdded() && getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    /**
     * Runs just before the page is left by its back or cancel button.
     */
    public void beforeLeave() {
    }

    public void showToast(String message) {
        if (getActivity() != null) {
            // Posted through runOnUiThread, so it may be called from any thread; with no activity
            // the message is dropped.
            getActivity().runOnUiThread(new ToastMessageRunnable(this, message));
        }
    }

    public void showToast(int messageResId) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ToastResIdRunnable(this, messageResId));
        }
    }
}
