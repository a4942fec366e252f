package com.norretro.floatmenu;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.norretro.view.ScrollCallback;

class MenuVisibilityChecker
    implements ScrollCallback
{

    MenuVisibilityChecker(FloatMenu floatmenu)
    {
        menu = floatmenu;
    }

    // Notifies every visible menu item that lies inside the container's visible area.
    @Override
    public void onScroll()
    {
        // The container's first child must be a ViewGroup whose children are all
        // FloatMenuTextView, or a cast fails.
        ViewGroup viewgroup = (ViewGroup)menu.container.getChildAt(0);
        Rect rect = new Rect();
        menu.container.getHitRect(rect);
        for (int i = 0; i < viewgroup.getChildCount(); i++)
        {
            FloatMenuTextView menuitem = (FloatMenuTextView)viewgroup.getChildAt(i);
            // getLocalVisibleRect returns false for an item scrolled fully out of view.
            if (menuitem.getVisibility() == View.VISIBLE && menuitem.getLocalVisibleRect(rect))
                menuitem.reportExposure();
        }

    }

    final FloatMenu menu;
}
