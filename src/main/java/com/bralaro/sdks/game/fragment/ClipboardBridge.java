/*
 * Exposes a JavaScript-callable method that copies the trimmed text from the web page to the
 * system clipboard and then shows the untrimmed text back through the owning fragment.
 */
package com.bralaro.sdks.game.fragment;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.JavascriptInterface;

public class ClipboardBridge {

    final WebPageFragment page;

    public ClipboardBridge(WebPageFragment page) {
        this.page = page;
    }

    @JavascriptInterface
    @SuppressLint("NewApi")
    public void copy2Android(String s) {
        ClipboardManager clipboard = (ClipboardManager) page.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(s.trim());
        page.showMessage("copy success" + "\n" + s);
    }
}
