/*
 * A payment screen that charges a chosen product in V coins. It shows the coin balance, the
 * product price and, during a bonus period, the extra gold. Paying is two requests in a row.
 * requestOrderId posts "/order/getId", and when that returns code 1, requestDidSuccess passes the
 * order id to requestPayout, which posts "/coins/payout". requestDidSuccess then handles the
 * payout reply: it stores the new balance on success, or opens channel selection when the balance
 * is too low. createCoinsView must set paymentParam and product before initView runs, because
 * initView reads both.
 */
package com.norretro.pay.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norretro.pay.CoinManager;
import com.bralaro.account.MobUserManager;
import com.bralaro.account.login.AccountRequest;
import com.bralaro.define.PaymentParam;
import com.bralaro.net.ServerConfig;
import com.bralaro.request.ApiRequest;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用V币或其它渠道支付的界面
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OtherPayCoinsPayWithOtherView extends BasePayRelativeLayout {
    /**
     * Balance last read from CoinManager by loadCoinsCount; it is read again each time
     * onShownAgain runs.
     */
    int coinsCount;
    /**
     * Product being paid for, assigned by createCoinsView; initView reads its coinsQuantity,
     * amount, currencyCode, quantity and goldName.
     */
    ProductItem product;
    
    public OtherPayCoinsPayWithOtherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OtherPayCoinsPayWithOtherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtherPayCoinsPayWithOtherView(Context context) {
        super(context);
    }
    
    @Override
    public String getViewTitle() {
        return getStringByName("paytype_select_msg");
    }
    
    /**
     * Reads the current coin funds into coinsCount and shows them, so the screen and the field
     * stay in step.
     */
    private void loadCoinsCount() {
        TextView coinsCountText = (TextView) findViewByName("coins_count_text");
        coinsCount = CoinManager.INSTANCE.getCoinFunds();
        // The empty-string prefix makes setText take a String; TextView.setText(int) would look
        // the number up as a string resource id instead.
        coinsCountText.setText("" + coinsCount);
    }
    
    @Override
    public void initView() {
        loadCoinsCount();
        
        TextView infoText = (TextView) findViewByName("pay_info_text");
        TextView amountText = (TextView) findViewByName("pay_amount_text");
        // 指向购买V币按钮
        TextView getCoinsBtn = (TextView) findViewByName("get_coins_btn");
        // The link text is underlined through an HTML u tag passed to Html.fromHtml.
        getCoinsBtn.setText(Html.fromHtml("<u>" + getStringByName("vsgm_pay_get_v_coins") + "</u>"));
        getCoinsBtn.setOnClickListener(new CoinsWithOtherGetCoinsListener(this));

        // 设置游戏金额字体
        amountText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // 填充游戏相关信息
        if (null != paymentParam) {
            infoText.setText(paymentParam.getProductDescription());
            // Amount and currency are joined with no separator, so 4.99 with "USD" shows as
            // "4.99USD".
            amountText.setText(paymentParam.getAmount() + paymentParam.getCurrency());
        }
        // 设置商品额度显示
        TextView amountProductText = (TextView) findViewByName("amount_product_text");
        // Builds the coin count, the coin name, then the price in parentheses; with coinsQuantity
        // 500, amount "4.99" and currencyCode "USD" the text ends in "(4.99USD)".
        String desc = "" + product.coinsQuantity + getStringByName("vsgm_v_coins")
                + "(" + product.amount + product.currencyCode + ")";
        SpannableString ss1 = new SpannableString(desc);
        int pos = desc.indexOf("(");
        // The colour span runs from index 0 up to the first '(' found by indexOf, so only the coin
        // part is tinted and the price keeps the default colour.
        ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#d78406")), 0, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountProductText.setText(ss1);

        TextView extraText = (TextView) findViewByName("extra_text");
        TextView coinsPayBtn = (TextView) findViewByName("coins_pay_btn");
        TextView coinsPayBtnRate = (TextView) findViewByName("coins_pay_btn_rate");
        // 如果有优惠的情况
        if (CoinManager.INSTANCE.isInAddRatePeriod()) {
            // The bonus is the product quantity times the add rate, cut to an int. Quantity "100"
            // with rate 0.5 gives 50, and the gold name is appended to that. Integer.parseInt
            // throws NumberFormatException on a non-numeric quantity, and nothing here catches it.
            String extra = getResources().getString(getStringId("vsgm_pay_v_coins_pay_extra"),
                    String.valueOf((int)(Integer.parseInt(product.quantity) * CoinManager.INSTANCE.getAddRate())) + product.goldName);
            extraText.setText(extra);
            
            String text = getStringByName("vsgm_pay_with_v_coins");
            // The button gets two lines: the pay label, then the bonus text in parentheses on a
            // new line.
            SpannableString ss2 = new SpannableString(text + "\n(" + extra +")");
            int headLen = text.length();
            // Size and bold cover only the first headLen characters, the label, so the bonus line
            // keeps the button's own style; AbsoluteSizeSpan with true measures 15 in dip.
            ss2.setSpan(new AbsoluteSizeSpan(15, true), 0, headLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss2.setSpan(new StyleSpan(Typeface.BOLD), 0, headLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            coinsPayBtn.setText(ss2);
            coinsPayBtnRate.setVisibility(View.VISIBLE);
        } else {
            // 不整优惠时需要设置这些属性
            coinsPayBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // With no span in use, the 15 dip bold style is set on the whole button, matching the
            // label line of the bonus case.
            coinsPayBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            extraText.setText("");
            coinsPayBtnRate.setVisibility(View.GONE);
        }
        // 切换到其它渠道的按钮
        findViewByName("other_pay_btn").setOnClickListener(new CampaignSelectListener(this));
        // The other channel button and the coins pay button are wired only after every text above
        // is filled in.
        coinsPayBtn.setOnClickListener(new CoinsWithOtherBuyListener(this));
    }

    @Override
    void showToast(String text, int color) {
        // The color argument is not used; every message is shown as a plain short Toast.
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShownAgain() {
        // 重新加载一次V币总数
        loadCoinsCount();
    }

    /**
     * 切换到支付渠道选择界面
     */
    void openCampaign(boolean topUpOnly) {
        // coinsCharge is set on the result of copyParam, not on this view's paymentParam field.
        PaymentParam param = paymentParam.copyParam();
        // coinsCharge is 1 for a plain top-up (the get-coins link) and 2 for one started by an
        // insufficient balance.
        param.setCoinsCharge(topUpOnly ? 1 : 2);
        BasePayRelativeLayout view = OtherPaySelectCampaignView.createView(getContext(), param);
        setupView(view);
    }

    /**
     * 用V币支付该订单
     * @param orderId 订单ID
     */
    private void requestPayout(String orderId) {
        // Starts from getBaseRequestParams and adds only the order id; setSignatureField names the
        // field the signature is sent in.
        Hashtable<String, String> params = getBaseRequestParams();
        params.put("orderId", orderId);
        AccountRequest request = AccountRequest.buildPost(ServerConfig.getApiUrl(), "/coins/payout", params);
        ApiRequest request2 = request.setSignatureField("signature");
        // The request returned by setSignatureField is the one bound. Its response comes back to
        // requestDidSuccess under a path other than "/order/getId".
        bindRequest(request2);
    }

    /**
     * 申请支付后的订单ID
     */
    final void requestOrderId() {
        // When paymentParam is null no request is sent, and requestDidSuccess is never reached.
        if (null != paymentParam) {
            Hashtable<String, String> params = new Hashtable<String, String>();
            // Time is sent in whole seconds: 1234567890123 ms becomes "1234567890".
            String timestamp = "" + System.currentTimeMillis() / 1000;
            
            params.put("serverId", paymentParam.getServerId());
            params.put("account", paymentParam.getAccount());
            params.put("roleId", paymentParam.getRoleId());
            params.put("extra", paymentParam.getExtra());
            params.put("time", timestamp);

            ApiRequest request = AccountRequest.buildPost(ServerConfig.getPayUrl(), "/order/getId", params);
            bindRequest(request);
        }
    }
    
    @Override
    public void requestDidSuccess(ApiRequest request, String responseString) {
        try {
            JSONObject result1 = new JSONObject(responseString);
            // Replies are told apart by request path: "/order/getId" is the order step, and every
            // other path is treated as the payout reply.
            if ("/order/getId".equals(request.getPath())) {
                int code = result1.optInt("code");
                // On success the progress indicator stays up because the payout request follows at
                // once; it is hidden only when this step fails.
                if (1 == code) { // 获取订单号码成功
                    requestPayout(result1.optString("orderId"));
                } else { // 获取订单号码失败
                    hideProgress();
                    Toast.makeText(getContext(), result1.optString("data"), Toast.LENGTH_SHORT).show();
                }
            } else {
                hideProgress();
                // A missing status defaults to 0, so such a reply takes the failure branch.
                int status = result1.optInt("status", 0);
                if (1 == status) {
                    JSONObject data = result1.optJSONObject("data");
                    String account = data.optString("account");
                    int coinsFunds = data.optInt("funds");
                    // Stores the new balance for the account before the success callback, so
                    // onShownAgain() can show it.
                    CoinManager.INSTANCE.updateUserFunds(account, coinsFunds);
                    showToast(getStringByName("vsgm_pay_v_coins_pay_success"), Color.GREEN);
                    // 用V币支付成功
                    onPaySuccess();
                } else {
                    int code = result1.optInt("code");
                    if (code == 8101) { // 支付失败，余额不足
                        showToast(getStringByName("vsgm_pay_v_coins_lack"), Color.RED);
                        // Passing false sets coinsCharge to 2 on the copied parameters, the value
                        // for a top-up started by a low balance.
                        openCampaign(false);
                    } else {
                        Toast.makeText(getContext(), result1.optString("data"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON hides the progress indicator and shows the load
            // failure message, whichever request it answered.
            hideProgress();
            showToast(getStringByName("vsgm_pay_load_fail"), Color.RED);
        }
    }
    
    /**
     * Returns null when context is null. When coins are turned off for the user it returns the
     * channel selection view built from paymentParam, and product is not used.
     */
    public static BasePayRelativeLayout createCoinsView(Context context, ProductItem product, PaymentParam paymentParam) {
        BasePayRelativeLayout view = null;
        if (null != context) {
            if (MobUserManager.getInstance().isOpenCoins()) {
                view = (BasePayRelativeLayout) LayoutInflater.from(context).inflate(getLayoutId("vsgm_tony_pay_view_coins_pay_with_other"), null);
                view.paymentParam = paymentParam;
                ((OtherPayCoinsPayWithOtherView)view).product = product;
                // initView runs only after both fields are assigned, since it reads product and
                // paymentParam.
                view.initView();
            } else {
                view = OtherPaySelectCampaignView.createView(context, paymentParam);
            }
        }
        return view;
    }
}
