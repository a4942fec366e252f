/*
 * Shows an outside payment channel in a WebView panel. createView sets the channel id, title and
 * PaymentParam and then calls initView. initView sets up the WebView and starts a two-step request
 * chain: first an order id from the pay server, then a signed create or coins transaction whose
 * returned URL is loaded into the page. Page script reports back through two JavaScript bridges,
 * setting the closed, finished and finishSuccess flags that isModal reads when the panel is left.
 * onRemoved tears the WebView down.
 */
package com.norretro.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.norretro.pay.CoinManager;
import com.norretro.pay.PayDialogManager;
import com.norretro.viewinterface.WebInterface;
import com.bralaro.account.login.AccountRequest;
import com.bralaro.define.PaymentParam;
import com.bralaro.net.ServerConfig;
import com.bralaro.request.ApiRequest;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherPayChannelWebView extends BasePayRelativeLayout {
    private WebView webView;
    private String createUrl = ServerConfig.getApiUrl() + "/transaction/create";
    private String coinsUrl = ServerConfig.getApiUrl() + "/transaction/coins";
    private String channelId;
    private String viewTitle;
    /**
     * Written by page script through vsgmWebPayFinish; finishSuccess holds the flag it passed.
     */
    boolean finished = false;
    boolean finishSuccess = false;
    /**
     * Written by page script through vsgmWebPayClose before the panel goes back.
     */
    boolean closed = false;

    public OtherPayChannelWebView(Context context) {
        super(context);
    }

    public OtherPayChannelWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtherPayChannelWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView() {
        webView = (WebView) findViewByName("pay_webview");

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setBuiltInZoomControls(false);

        // Page script reaches these as window objects under the given names, for example
        // vsgmWebPayFinish.finish(true). Only methods marked @JavascriptInterface are exposed.
        webView.addJavascriptInterface(new WebPayCloseInterface(this), "vsgmWebPayClose");
        webView.addJavascriptInterface(new WebPayFinishInterface(this), "vsgmWebPayFinish");

        PayWebViewClient webViewClient = new PayWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new PayWebChromeClient(this));

        // Runs last, after the clients are set, so the pay URL loaded later goes through them. It
        // needs paymentParam, which createView assigns before calling initView.
        requestOrderId();
    }

    @Override
    public boolean isModal() {
        // While the payment is open and the page has history, it steps the page back and returns
        // true instead of leaving. After a finish or close it refreshes the funds. For a
        // successful finish with coinsCharge 2, as set by openCampaign(false), it also refreshes
        // the dialog. These calls repeat on each call while the flags stay set.
        if (!finished && !closed) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        } else {
            if (finished && finishSuccess) {
                if (paymentParam.getCoinsCharge() == 2) {
                    PayDialogManager.refreshDialog();
                }
            }
            CoinManager.INSTANCE.refreshCurrentFunds();
        }
        return false;
    }

    @Override
    public Animation createShowAnimation(Animation.AnimationListener animationListener) {
        return null;
    }

    @Override
    public Animation createHideAnimation(Animation.AnimationListener animationListener) {
        return null;
    }

    /**
     * Clients are detached before destroy so no callback reaches a destroyed view. Nulling webView
     * makes a second onRemoved skip this block, and the dialog is resumed either way.
     */
    @Override
    public void onRemoved() {
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        hideProgress();
    }

    private void requestPay(String orderId) {
        Hashtable params = getBaseRequestParams();
        params.put("orderId", orderId);
        params.put("channelId", channelId);
        // Coins charges go to /transaction/coins and others to /transaction/create. The body is
        // the base fields plus orderId and channelId, signed under the field named signature.
        AccountRequest request = AccountRequest.buildPost(paymentParam.isCoinsCharge() ? coinsUrl : createUrl, "", params);
        bindRequest(request.setSignatureField("signature"));
    }

    private void requestOrderId() {
        if (paymentParam != null) {
            String url = ServerConfig.getPayUrl();
            Hashtable params = new Hashtable();
            // Seconds since the epoch as text: 1234567 ms gives "1234".
            String time = System.currentTimeMillis() / 1000 + "";
            params.put("serverId", paymentParam.getServerId());
            params.put("account", paymentParam.getAccount());
            params.put("roleId", paymentParam.getRoleId());
            params.put("extra", paymentParam.getExtra());
            params.put("time", time);
            ApiRequest request = AccountRequest.buildPost(url, "/order/getId", params);
            bindRequest(request);
        }
    }

    @Override
    public void requestDidSuccess(ApiRequest request, String data) {
        // Overrides the base callback, so the dialog is not resumed here on success. Only the
        // failure branches call hideProgress; this method does not resume the dialog after loading
        // the pay URL.
        try {
            JSONObject json = new JSONObject(data);
            // The order id reply is told apart by its request path; any other reply is taken as
            // the transaction reply.
            if ("/order/getId".equals(request.getPath())) {
                // The order step succeeds on code 1 and the transaction step on status 1. A
                // missing field counts as 0, which is a failure, and the reply's data text is
                // shown as a toast.
                if (1 == json.optInt("code")) {
                    requestPay(json.optString("orderId"));
                } else {
                    hideProgress();
                    Toast.makeText(getContext(), json.optString("data"), Toast.LENGTH_SHORT).show();
                }
            } else {
                int status = json.optInt("status", 0);
                if (status == 1) {
                    String payUrl = json.optString("data");
                    webView.loadUrl(payUrl);
                } else {
                    hideProgress();
                    Toast.makeText(getContext(), json.optString("data"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            hideProgress();
            // Unparsable JSON on either step ends the chain with the generic load-fail text.
            Toast.makeText(getContext(), getStringByName("vsgm_pay_load_fail"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getViewTitle() {
        return viewTitle;
    }

    public static OtherPayChannelWebView createView(Context context, PaymentParam param, String channelId, String viewTitle) {
        OtherPayChannelWebView other = null;
        if (context != null) {
            // Returns null for a null context; the layout root must be this class for the cast to
            // work.
            other = (OtherPayChannelWebView) LayoutInflater.from(context).inflate(BasePayRelativeLayout.getLayoutId("vsgm_tony_pay_view_channel_web"), null);
            other.channelId = channelId;
            other.viewTitle = viewTitle;
            other.paymentParam = param;
            other.initView();
        }
        return other;
    }

    @Override
    public boolean isBackable() {
        return false;
    }

    public static class WebPayCloseInterface implements WebInterface {
        final OtherPayChannelWebView channelView;

        public WebPayCloseInterface(OtherPayChannelWebView channelView) {
            this.channelView = channelView;
        }

        @JavascriptInterface
        public void close() {
            // Called from page script on the JavaBridge thread. Marks the view closed, then leaves
            // through goBack on the UI thread.
            channelView.closed = true;
            channelView.post(new Runnable() {
                @Override
                public void run() {
                    channelView.goBack();
                }
            });
        }
    }

    public static class WebPayFinishInterface implements WebInterface {
        final OtherPayChannelWebView channelView;

        public WebPayFinishInterface(OtherPayChannelWebView channelView) {
            this.channelView = channelView;
        }

        /**
         * Runs on the JavaBridge thread and only records the outcome; the panel acts on it in
         * isModal.
         */
        @JavascriptInterface
        public void finish(boolean success) {
            channelView.finishSuccess = success;
            channelView.finished = true;
        }
    }
}
