/*
 * A base RelativeLayout for payment panels shown in a dialog run by PayDialogManager. Subclasses
 * are inflated from a layout resource, given their PaymentParam, and then have initView called,
 * which is the order that inflateLayout and the subclasses' createView methods use. Each panel is
 * its own RequestListener: requestDidStart pauses the dialog and a success or failure resumes it.
 * A failed AccountRequest flagged retry-on-fail also covers the panel with a load-fail view whose
 * button leads to retry. The other members give SdkViewHost defaults (slide animations, full-size
 * layout params) and resource lookups by name.
 */
package com.norretro.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norretro.pay.PayDialogManager;
import com.norretro.viewinterface.SdkViewHost;
import com.norretro.viewinterface.SdkViewPanel;
import com.bralaro.account.login.AccountRequest;
import com.bralaro.define.PaymentParam;
import com.bralaro.request.ApiRequest;
import com.bralaro.request.RequestListener;
import com.bralaro.util.CommonUtil;
import com.bralaro.util.ResourceUtil;

import java.util.Hashtable;

public class BasePayRelativeLayout extends RelativeLayout implements SdkViewHost, RequestListener {
    /**
     * Set by the subclasses' factory methods before initView. While it is null,
     * getBaseRequestParams returns an empty table and isBackable returns false.
     */
    PaymentParam paymentParam;
    /**
     * Last request kept for retry, stored by offerRetry and startAccountRequest. Retry does
     * nothing while it is null.
     */
    AccountRequest request;
    /**
     * Set by retry before the refresh thread starts, so a second tap while it is set starts no
     * second thread.
     */
    boolean retrying;
    /**
     * Inflated on first use by showLoadFailView and reused afterwards. hideLoadFailView
     * dereferences it, so the view must have been shown once first.
     */
    View loadFailView;

    public BasePayRelativeLayout(Context context) {
        super(context);
    }

    public BasePayRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePayRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void offerRetry(AccountRequest request) {
        this.request = request;
        showLoadFailView();
    }

    public void showLoadFailView() {
        if(loadFailView == null) {
            // Inflating with a null parent drops the root's own layout attributes, so the
            // MATCH_PARENT params below set its size. It is added as the last child, so it lies
            // over the panel's other children.
            loadFailView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId("vsgm_tony_pay_data_load_fail_view"), null);
            View retryBtn = loadFailView.findViewById(ResourceUtil.getViewId("retry_btn"));
            retryBtn.setOnClickListener(new RetryClickListener(this));
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(loadFailView, lp);
        }
        loadFailView.setVisibility(View.VISIBLE);
    }

    public void hideLoadFailView() {
        loadFailView.setVisibility(View.GONE);
    }

    /**
     * 重试
     */
    public void retry() {
        // The fail view is hidden before the guard, so a tap hides it even when no retry follows.
        hideLoadFailView();
        if(request == null || retrying) {
            return;
        }
        retrying = true;
        new LayoutRefreshThread(this).start();
    }

    /**
     * Builds the fields shared by the subclasses' signed payment requests, which add orderId and
     * more. A Hashtable throws NullPointerException on a null value, so each getter here must
     * return non-null.
     */
    Hashtable getBaseRequestParams() {
        Hashtable params = new Hashtable();
        if (paymentParam != null) {
            params.put("account", paymentParam.getAccount());
            params.put("amount", paymentParam.getAmount() + "");
            params.put("currency", paymentParam.getCurrency());
            params.put("role", paymentParam.getRoleId());
            params.put("roleName", paymentParam.getRoleName());
            params.put("server", paymentParam.getServerId());
            params.put("serverName", paymentParam.getServerName());
            params.put("releasePlatform", CommonUtil.getEnvironmentName());
        }
        return params;
    }

    @Override
    public boolean stepBack() {
        // Looks only at the top child and only when there are at least two. With three children it
        // asks the third whether it is interactive. With one or none, or a top child that is not
        // an SdkViewPanel, it returns false.
        final int count = getChildCount();
        if (count > 1) {
            View sdkView = getChildAt(count - 1);
            if (sdkView instanceof SdkViewPanel) {
                return ((SdkViewPanel) sdkView).isInteractive();
            }
        }
        return false;
    }

    /**
     * 初始化view方法，在inflate之后推荐调用<br>
     */
    public void initView() {

    }

    @Override
    public void onShownAgain() {

    }

    @Override
    public void onRemoved() {

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the cast: 10dp at density 2.625 gives 26.25
     * + 0.5 = 26.75, which is cut to 26.
     */
    public int dpToPx(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    protected void setupView(View view) {
        PayDialogManager.showView(view);
    }

    @Override
    public CharSequence getViewTitle() {
        return "";
    }

    /**
     * 获取该页面的类名<br>
     *
     * @return 返回页面类名。默认返回当前对象的类名。
     */
    @Override
    public Object getClassTag() {
        return getClass().getName();
    }

    @Override
    public boolean isModal() {
        return false;
    }

    @Override
    public boolean isCloseable() {
        return true;
    }

    @Override
    public boolean isBackable() {
        return paymentParam == null ? false : paymentParam.isCoinsCharge();
    }

    protected void goBack() {
        PayDialogManager.handleBackPressed();
    }

    /**
     * Pausing is the same call requestDidStart makes, and hideProgress is the same call the
     * success and failure callbacks make, so a request's own callbacks also toggle this state.
     */
    protected void showProgress() {
        PayDialogManager.pauseDialog();
    }

    protected void hideProgress() {
        PayDialogManager.resumeDialog();
    }

    public View findViewByName(String name) {
        return findViewById(getViewId(name));
    }

    protected static int getLayoutId(String name) {
        return ResourceUtil.getLayoutId(name);
    }

    protected static int getViewId(String name) {
        return ResourceUtil.getViewId(name);
    }

    protected String getStringByName(String strName) {
        try {
            return this.getResources().getString(ResourceUtil.getStringId(strName));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    protected static int getDrawableId(String name) {
        return ResourceUtil.getDrawableId(name);
    }

    /**
     * Text of the string resource with that name.
     */
    protected static String getStringValue(String name) {
        return ResourceUtil.getString(name);
    }

    protected static int getStringId(String name) {
        return ResourceUtil.getStringId(name);
    }

    protected static int getStyleId(String name) {
        return ResourceUtil.getStyleId(name);
    }

    /**
     * The listener is set before start so requestDidStart reaches this view. Null is ignored.
     */
    protected void bindRequest(ApiRequest request) {
        if (request != null) {
            request.setListener(this);
            request.execute();
        }
    }

    /**
     * Flags the request retry-on-fail so requestDidFailed shows the load-fail view, and keeps it
     * for retry before running it.
     */
    protected void startAccountRequest(AccountRequest request) {
        request.setRetryOnFail(true);
        this.request = request;
        bindRequest(request);
    }

    protected void onPaySuccess() {
        PayDialogManager.dismissDialog();
    }

    @Override
    public void requestDidSuccess(ApiRequest request, String data) {
        PayDialogManager.resumeDialog();
    }

    @Override
    public void requestDidStart(ApiRequest request) {
        PayDialogManager.pauseDialog();
    }

    /**
     * The dialog is resumed on any failure. Only an AccountRequest flagged retry-on-fail also gets
     * the overlay; other requests show nothing more here.
     */
    @Override
    public void requestDidFailed(ApiRequest request) {
        PayDialogManager.resumeDialog();
        if (request instanceof AccountRequest) {
            AccountRequest accountRequest = (AccountRequest) request;
            if (accountRequest.isRetryOnFail()) {
                showLoadFailView();
            }
        }
    }

    /**
     * Returns null when context is null. The cast needs the layout's root element to be this class
     * or a subclass, and initView runs only after inflation so it can find the child views.
     */
    static BasePayRelativeLayout inflateLayout(Context context, String layoutId) {
        BasePayRelativeLayout layout = null;
        if (context != null) {
            layout = (BasePayRelativeLayout) LayoutInflater.from(context).inflate(BasePayRelativeLayout.getLayoutId(layoutId), null);
            layout.initView();
        }
        return layout;
    }

    void showToast(String text, int color) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public RelativeLayout.LayoutParams getSdkViewLayoutParams() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public Animation createShowAnimation(Animation.AnimationListener animationListener) {
        // Slides from one own height below (a Y offset of 1.0 of its height) to its place in 200
        // ms. The hide animation runs the reverse, from 0 down to 1.0.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(200);
        if (animationListener != null) {
            animation.setAnimationListener(animationListener);
        }
        return animation;
    }

    @Override
    public Animation createHideAnimation(Animation.AnimationListener animationListener) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(200);
        if (animationListener != null) {
            animation.setAnimationListener(animationListener);
        }
        return animation;
    }
}
