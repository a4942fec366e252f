/*
 * A web page view built from a layout resource, with back, reload and close buttons. The
 * constructor wires the WebView and buttons and then loads the URL. goBack and close are also
 * called from outside, by PaymentDialog's back key. Every way of leaving the page ends in the
 * single PaymentWebCallback call made by close.
 */
package com.bralaro.payment.ui.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.bralaro.util.ResourceUtil;

/**
 * A channel's web payment page with back, reload and close buttons. Closing it ends the payment
 * flow (PaymentWebCallback).
 */
public class WebPaymentView extends LinearLayout {

    WebView webView;
    private final PaymentWebCallback callback;

    @SuppressLint("SetJavaScriptEnabled")
    public WebPaymentView(Context context, String url, PaymentWebCallback callback) {
        super(context);
        this.callback = callback;
        // Inflating with attachToRoot set places the layout's views inside this LinearLayout, so
        // findViewById below can find them.
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("vsgm_tony_web_payment"), this, true);
        webView = (WebView) findViewById(ResourceUtil.getViewId("web_view"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps links that the page follows inside this view.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeHandler(this));
        // One listener serves all three buttons, so it must tell them apart by the clicked view.
        WebViewClickListener listener = new WebViewClickListener(this);
        findViewById(ResourceUtil.getViewId("back_btn")).setOnClickListener(listener);
        findViewById(ResourceUtil.getViewId("reload_btn")).setOnClickListener(listener);
        findViewById(ResourceUtil.getViewId("close_btn")).setOnClickListener(listener);
        // The URL loads last, once the settings and clients are in place for the first page.
        webView.loadUrl(url);
    }

    /**
     * Steps back in the page history; with none left it closes.
     */
    public void goBack() {
        // For example, after two page loads one back step returns to the first page. A further
        // back step closes the view.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            close();
        }
    }

    public void close() {
        // Only notifies the callback. Removing the view is left to the callback.
        callback.onPaymentFinish();
    }
}
