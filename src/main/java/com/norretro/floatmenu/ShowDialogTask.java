/*
 * Runs on the UI thread for FloatMenuManager.showDialog: it marks the icon as no longer showing
 * its menu, then opens an account-centre dialog of the requested type.
 */
package com.norretro.floatmenu;

import com.bralaro.dialog.AccountCentreDialog;

class ShowDialogTask implements Runnable {

    final FloatMenuManager menu;
    private final int dialogType;

    ShowDialogTask(FloatMenuManager menu, int dialogType) {
        this.menu = menu;
        this.dialogType = dialogType;
    }

    public void run() {
        if(menu.floatIcon != null) {
            menu.floatIcon.setMenuShowing(false);
        }
        (new AccountCentreDialog(menu.activity, this.dialogType)).show();
    }
}
