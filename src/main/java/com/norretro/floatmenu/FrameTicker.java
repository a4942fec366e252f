package com.norretro.floatmenu;

class FrameTicker implements Runnable {

    FrameTicker(BadgeView badgeview) {
        this.view = badgeview;
    }

    // Cycles the dot count from 0 to 8 and redraws the badge.
    @Override
    public void run() {
        // Wraps to 0 after 8, so dotCount always stays within 0..8.
        if(view.dotCount < 8)
        {
            view.dotCount++;
            // postInvalidate rather than invalidate, so each tick may run from a non-UI thread.
            view.postInvalidate();
            return;
        }
        view.dotCount = 0;
        view.postInvalidate();
    }

    final BadgeView view;
}
