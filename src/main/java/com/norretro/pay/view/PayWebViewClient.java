/*
 * WebViewClient for OtherPayChannelWebView that ties its progress indicator to page start, finish
 * and error. It also routes navigation: http and https links load in the same WebView, and sms
 * links go to an outside activity.
 */
package com.norretro.pay.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

class PayWebViewClient extends WebViewClient {
    final OtherPayChannelWebView view;

    PayWebViewClient(OtherPayChannelWebView view) {
        this.view = view;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.view.hideProgress();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.view.showProgress();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.view.hideProgress();
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Other schemes are neither loaded nor launched, and every path returns true, so the
        // WebView never loads the URL on its own.
        if (!url.startsWith("sms:")) {
            if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
            }
        } else {
            Uri smsUri = Uri.parse(url);
            String scheme = smsUri.getScheme();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, smsUri);
                // For "sms:12345?body=Hi%20there" this yields "sms:12345" and "Hi%20there", so the
                // intent targets the number and carries "Hi there" as sms_body; without ?body= the
                // original URI is used.
                String[] smsToData = url.split("\\?body=");
                if (scheme.equalsIgnoreCase("sms") && smsToData.length > 1) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(smsToData[0]));
                    intent.putExtra("sms_body", URLDecoder.decode(smsToData[1]));
                }
                // Any failure here, such as no activity for the intent, is dropped and the link
                // still counts as handled.
                this.view.getContext().startActivity(intent);
            } catch (Exception e) {
            }
            return true;
        }
        return true;
    }
}
