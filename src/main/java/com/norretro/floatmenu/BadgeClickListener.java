/*
 * Hands a tap on a BadgeView to the float menu manager as a message action for that badge's level.
 */
package com.norretro.floatmenu;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class BadgeClickListener extends TrackedClickListener {

    BadgeClickListener(BadgeView badgeview) {
        super();
        view = badgeview;
    }

    @Override
    public void onTrackedClick(View wrap)
    {
        // Reads view.level at click time, so level changes made after construction are picked up.
        FloatMenuManager.getInstance(null).handleMsgAction(view.level);
    }
    final BadgeView view;
}
