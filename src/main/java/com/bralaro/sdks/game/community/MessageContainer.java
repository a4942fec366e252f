/*
 * Wraps MessageFragment in a FrameLayout built in code with a generated id and adds the inbox to
 * it as a child. refreshData swaps in a fresh MessageFragment, so its lists and counts start over.
 */
package com.bralaro.sdks.game.community;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Page that holds the inbox (MessageFragment) as its child. When the inbox is left it refreshes
 * it, so the counts shown next time are the server's.
 */
public class MessageContainer extends CommunityBaseFragment {
    private FrameLayout content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        content = new FrameLayout(getActivity());
        content.setId(View.generateViewId());
        if (getChildFragmentManager().findFragmentById(content.getId()) == null) {
            replaceChild(content.getId(), MessageFragment.newInstance());
        }
        return content;
    }

    @Override
    public void refreshData() {
        // The isBusy and null checks keep the swap off a page that is not attached or has no view
        // yet.
        if (isBusy() || content == null) {
            return;
        }
        replaceChild(content.getId(), MessageFragment.newInstance());
    }
}
