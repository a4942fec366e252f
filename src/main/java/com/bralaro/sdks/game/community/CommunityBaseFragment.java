/*
 * Shared base for community pages built on PageFragment: a pager's selection marks the page
 * current and calls its refresh hook, and subclasses override refresh or refreshData to load.
 * isBusy tells callers when replaceChild, which swaps a child page into one of the page's own
 * containers, should not run.
 */
package com.bralaro.sdks.game.community;

import android.support.v4.app.Fragment;

import com.bralaro.sdks.game.fragment.PageFragment;

/**
 * Base of the community pages: reload hooks, whether the page is the current tab, and child
 * pages swapped into its own containers.
 */
public abstract class CommunityBaseFragment extends PageFragment {
    /**
     * True while this page is the pager's current tab.
     */
    boolean onTabCurrent;

    /**
     * Loads the page's data again.
     */
    public void refresh() {
    }

    /**
     * Puts the page back to its first state with fresh data.
     */
    public void refreshData() {
    }

    public void setCurrentTab(boolean onTabCurrent) {
        this.onTabCurrent = onTabCurrent;
    }

    /**
     * True while the page cannot change its child pages: not attached, or its state saved.
     */
    public boolean isBusy() {
        return !isAdded() || getActivity() == null || getActivity().isFinishing() || isStateSaved();
    }

    public void replaceChild(int containerId, Fragment fragment) {
        // commitAllowingStateLoss keeps a commit made after the state is saved from throwing; the
        // swap is applied later by the manager, not before this returns.
        getChildFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /**
     * Selected in the community's pager: it becomes the current tab and reloads.
     */
    @Override
    public void onPageSelected() {
        setCurrentTab(true);
        refresh();
    }
}
