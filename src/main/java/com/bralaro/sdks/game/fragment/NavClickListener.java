/*
 * Back and close handling for a web page fragment.
 */
package com.bralaro.sdks.game.fragment;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class NavClickListener extends TrackedClickListener {
    final WebPageFragment host;

    NavClickListener(WebPageFragment host) {
        this.host = host;
    }

    @Override
    public void onTrackedClick(View v) {
        // Back first walks the WebView history and finishes the activity only when no earlier page
        // exists. Close always finishes, and other views are ignored.
        if (v.equals(host.backButton)) {
            if (host.webView.canGoBack()) {
                host.webView.goBack();
            } else {
                host.getActivity().finish();
            }
        } else if (v.equals(host.closeButton)) {
            host.getActivity().finish();
        }
    }
}
