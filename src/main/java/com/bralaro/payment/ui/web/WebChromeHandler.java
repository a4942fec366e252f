/*
 * Chrome client for the payment WebView that keeps the platform's default JavaScript dialogs and
 * progress handling; it holds the page, but none of its callbacks use it.
 */
package com.bralaro.payment.ui.web;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeHandler extends WebChromeClient {

    final WebPaymentView page;

    WebChromeHandler(WebPaymentView page) {
        this.page = page;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Returning false lets WebView show its default confirm, which answers the page.
        return false;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // As with confirm, false leaves the alert to WebView's built-in dialog.
        return false;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
