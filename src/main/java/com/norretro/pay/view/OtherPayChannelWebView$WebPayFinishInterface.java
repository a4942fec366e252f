package com.norretro.pay.view;

import android.webkit.JavascriptInterface;

import com.norretro.viewinterface.WebInterface;

public class OtherPayChannelWebView$WebPayFinishInterface implements WebInterface {
    final OtherPayChannelWebView channelView;

    public OtherPayChannelWebView$WebPayFinishInterface(OtherPayChannelWebView channelView) {
        this.channelView = channelView;
    }

    @JavascriptInterface
    public void finish(boolean success) {
        // Called from page script. The result is stored before the finished flag, which isModal
        // reads first.
        channelView.finishSuccess = success;
        channelView.finished = true;
    }
}
