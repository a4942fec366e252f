/*
 * Runs the layout's stored request on this thread, then clears retrying; if the request throws,
 * retrying stays set.
 */
package com.norretro.pay.view;

class LayoutRefreshThread extends Thread {
    final BasePayRelativeLayout layout;

    LayoutRefreshThread(BasePayRelativeLayout payRelativeLayout) {
        this.layout = payRelativeLayout;
    }

    @Override
    public void run() {
        this.layout.request.run();
        this.layout.retrying = false;
    }
}
