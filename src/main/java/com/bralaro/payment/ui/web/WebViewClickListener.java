package com.bralaro.payment.ui.web;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.util.ResourceUtil;

class WebViewClickListener extends TrackedClickListener {

    final WebPaymentDialog webDialog;

    WebViewClickListener(WebPaymentDialog webDialog) {
        this.webDialog = webDialog;
    }

    @Override
    public void onTrackedClick(View view) {
        // Ids are looked up by resource name on each click; a view matching none of the three ids
        // is ignored.
        if (view.getId() == ResourceUtil.getViewId("back_btn")) {
            webDialog.goBack();
        } else if (view.getId() == ResourceUtil.getViewId("reload_btn")) {
            webDialog.webView.reload();
        } else if (view.getId() == ResourceUtil.getViewId("close_btn")) {
            webDialog.close();
        }
    }
}
