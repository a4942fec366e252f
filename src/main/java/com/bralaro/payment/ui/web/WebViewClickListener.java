/*
 * Routes clicks from the web payment view's toolbar to navigation actions on its page, matching
 * view IDs looked up by resource name on each click.
 */
package com.bralaro.payment.ui.web;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.util.ResourceUtil;

class WebViewClickListener extends TrackedClickListener {

    final WebPaymentView page;

    WebViewClickListener(WebPaymentView page) {
        this.page = page;
    }

    @Override
    public void onTrackedClick(View view) {
        // An ID that matches none of the three names is ignored.
        if (view.getId() == ResourceUtil.getViewId("back_btn")) {
            page.goBack();
        } else if (view.getId() == ResourceUtil.getViewId("reload_btn")) {
            page.webView.reload();
        } else if (view.getId() == ResourceUtil.getViewId("close_btn")) {
            page.close();
        }
    }
}
