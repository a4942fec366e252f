/*
 * Shows a web payment page in a dialog that fills the screen. It hosts a WebPaymentView for the
 * URL and hands a PaymentFinishListener for the close. The back key moves through the page's
 * history instead of dismissing the dialog.
 */
package com.bralaro.payment.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

import com.bralaro.payment.ui.web.WebPaymentView;

/**
 * Full-screen dialog holding a channel's web payment page.
 */
public class PaymentDialog extends Dialog {

    private final WebPaymentView page;

    public PaymentDialog(Activity activity, String url) {
        // This theme has no title bar; with the layout set below, the page fills the screen.
        super(activity, android.R.style.Theme_Black_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        page = new WebPaymentView(activity, url, new PaymentFinishListener(this));
        setContentView(page);
        // The window size is set after the content, so the dialog spans the whole screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onBackPressed() {
        // On the first page, goBack closes the view through its callback instead of dismissing
        // this dialog directly.
        page.goBack();
    }
}
