/*
 * WebView client that keeps link navigation inside the same WebView.
 */
package com.bralaro.sdks.game.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlWebViewClient extends WebViewClient {

    final WebPageFragment host;

    UrlWebViewClient(WebPageFragment host) {
        this.host = host;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true marks the navigation as handled by this client.
        view.loadUrl(url);
        return true;
    }

}
