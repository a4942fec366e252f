/*
 * Adds a LoadingStateView as a child of a suitable container and returns it, or returns null when
 * no container is found.
 */
package com.bralaro.sdks.game.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;

import com.norretro.view.LoadingStateView;
import com.bralaro.util.CommonUtil;

public class OverlayHelper {
    public static LoadingStateView addOverlay(View view) {
        return addOverlay(view, 0);
    }

    public static LoadingStateView addOverlay(View view, int heightDip) {
        ViewParent parent = view.getParent();
        ViewGroup group;
        // AdapterView does not accept addView, so it is treated like a plain view: the overlay
        // goes to its parent, or to the root view when there is no parent.
        if(!(view instanceof ViewGroup) || view instanceof AdapterView) {
            if(parent != null && parent instanceof ViewGroup) {
                group = (ViewGroup)parent;
            } else {
                group = (ViewGroup)view.getRootView();
            }
        } else {
            group = (ViewGroup)view;
        }

        LoadingStateView overlay = null;
        if(group != null) {
            // Width always fills the container. A heightDip of 0 fills the height too; otherwise a
            // value such as 48 dip is converted to pixels.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, heightDip == 0?-1:CommonUtil.dipToPx(view.getContext(), heightDip));
            overlay = new LoadingStateView(view.getContext());
            group.addView(overlay, params);
        }

        return overlay;
    }
}
