/*
 * Builds the web window from the arguments that newInstance sets. onCreateView inflates the layout
 * and binds the four views. It gives both buttons one NavClickListener and turns JavaScript on
 * with a ClipboardBridge named "android". It then picks a WebViewClient by the requestToken flag
 * and loads the URL. The view fields stay null until onCreateView has run, and the listener,
 * bridge and clients all receive this fragment.
 */
package com.bralaro.sdks.game.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * The SDK's web window page: a WebView on the "URL" argument with back and close buttons and a
 * progress view. Back walks the page history and leaves the window when none is left; close
 * leaves it at once. Pages reach the clipboard through the "android" JavaScript object.
 */
public class WebPageFragment extends PageFragment {

    View backButton;
    View closeButton;
    WebView webView;
    View progressView;

    /**
     * Create pages here so that onCreateView finds the "URL" and "requestToken" arguments it reads
     * back.
     */
    public static WebPageFragment newInstance(String url, boolean requestToken) {
        WebPageFragment page = new WebPageFragment();
        Bundle args = new Bundle();
        args.putString("URL", url);
        args.putBoolean("requestToken", requestToken);
        page.setArguments(args);
        return page;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutRes("vsgm_tony_fragment_game_web"), container, false);
        backButton = root.findViewById(getIdRes("web_back"));
        closeButton = root.findViewById(getIdRes("web_close"));
        webView = (WebView) root.findViewById(getIdRes("web_view"));
        progressView = root.findViewById(getIdRes("web_progress"));

        // Both buttons share a single listener, built with this fragment.
        NavClickListener navListener = new NavClickListener(this);
        backButton.setOnClickListener(navListener);
        closeButton.setOnClickListener(navListener);

        // JavaScript is switched on and the bridge added before loadUrl, so the first page's
        // script can already call the "android" object.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new ClipboardBridge(this), "android");
        // The SDK's own pages (opened with the user's token) show the progress view while they
        // load; other pages are only kept inside this WebView.
        if (getArguments().getBoolean("requestToken")) {
            webView.setWebViewClient(new ProgressWebViewClient(this));
        } else {
            webView.setWebViewClient(new UrlWebViewClient(this));
        }
        // Loading comes last so that the client chosen above already handles the first page load.
        webView.loadUrl(getArguments().getString("URL"));
        return root;
    }

    /**
     * Shown to the player as a short toast; the JavaScript bridge calls it off the UI thread.
     */
    public void showMessage(String message) {
        showToast(message);
    }
}
