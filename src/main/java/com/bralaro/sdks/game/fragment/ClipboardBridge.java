package com.bralaro.sdks.game.fragment;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.JavascriptInterface;

public class ClipboardBridge {

    final GameWebView webView;

    public ClipboardBridge(GameWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    @SuppressLint("NewApi")
    public void copy2Android(String s) {
        ClipboardManager versionCode = (ClipboardManager) webView.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The trimmed text goes to the clipboard, but the untrimmed text is shown in the message.
        // A null argument throws before anything is copied.
        versionCode.setText(s.trim());
        webView.showMessage("copy success" + "\n" + s);
    }
}
