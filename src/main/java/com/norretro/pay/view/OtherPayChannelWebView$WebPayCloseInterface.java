package com.norretro.pay.view;

import android.webkit.JavascriptInterface;

import com.norretro.viewinterface.WebInterface;

public class OtherPayChannelWebView$WebPayCloseInterface implements WebInterface {
    final OtherPayChannelWebView channelView;

    public OtherPayChannelWebView$WebPayCloseInterface(OtherPayChannelWebView channelView) {
        this.channelView = channelView;
    }

    @JavascriptInterface
    public void close() {
        // Called from page script on the JavaBridge thread. Marks the view closed, then leaves
        // through showErrorTip on the UI thread.
        channelView.closed = true;
        channelView.post(new Runnable() {
            @Override
            public void run() {
                channelView.showErrorTip();
            }
        });
    }
}
