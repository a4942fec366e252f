/*
 * WebChromeClient for OtherPayChannelWebView that keeps the base behavior for page progress and
 * JavaScript dialogs.
 */
package com.norretro.pay.view;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PayWebChromeClient extends WebChromeClient {
    final OtherPayChannelWebView view;

    PayWebChromeClient(OtherPayChannelWebView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Only defers to the base class; the page progress indicator is toggled in
        // PayWebViewClient.
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning false lets the WebView show its default alert dialog for the page.
        return false;
    }

    /**
     * Returning false lets the WebView show its default confirm dialog, which answers the page.
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }
}
