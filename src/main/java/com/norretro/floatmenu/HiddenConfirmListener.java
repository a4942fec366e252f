/*
 * Answers the positive button of the float menu's hide dialog by asking the shared float menu
 * manager to release its views.
 */
package com.norretro.floatmenu;

import android.content.DialogInterface;

class HiddenConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    HiddenConfirmListener(MenuClickListener menuclicklistener)
    {
        clickListener = menuclicklistener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        FloatMenuManager.getInstance(null).releaseViews();
    }

    final MenuClickListener clickListener;
}
