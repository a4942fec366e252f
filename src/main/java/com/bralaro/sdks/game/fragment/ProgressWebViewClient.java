/*
 * WebView client that shows the host fragment's progress view while a page loads and hides it once
 * loading finishes.
 */
package com.bralaro.sdks.game.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ProgressWebViewClient extends WebViewClient {

    final WebPageFragment host;
    ProgressWebViewClient(WebPageFragment host) {
        this.host = host;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // GONE hides the indicator and also frees its layout space once the page is done.
        host.progressView.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Each new page load, including redirects to a new page, shows the indicator again.
        host.progressView.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }
}
