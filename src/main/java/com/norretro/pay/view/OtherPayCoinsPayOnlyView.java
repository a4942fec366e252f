/*
 * A panel that pays the order's amount from the player's coin balance. createView returns it only
 * when MobUserManager.isOpenCoins is true, matching the amount to a product; otherwise it returns
 * the campaign selection view. initView fills in the balance, account, server and role texts,
 * wires the two buttons and shows the product through updatePayInfo, which loads the products
 * first when none matched. Paying runs an order id request and then a signed /coins/payout
 * request. On success the balance is updated and the dialog is closed; on code 8101 the campaign
 * view opens.
 */
package com.norretro.pay.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.bralaro.account.po.MobUser;
import com.bralaro.define.PaymentParam;
import com.bralaro.net.ServerConfig;
import com.bralaro.request.ApiRequest;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用VCoins只能用VCoins支付的View.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OtherPayCoinsPayOnlyView extends BasePayRelativeLayout {
    /**
     * Product matched to the order amount by createView. When it is null, updatePayInfo loads the
     * product list instead of showing a price.
     */
    ProductItem priceInfo;
    /**
     * Balance last shown in coins_count_text.
     */
    int coinsCount;

    public OtherPayCoinsPayOnlyView(Context context) {
        super(context);
    }

    public OtherPayCoinsPayOnlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtherPayCoinsPayOnlyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public String getViewTitle() {
        return getStringByName("vsgm_pay_with_v_coins");
    }

    private void refreshCoinsCount() {
        TextView text = (TextView) findViewByName("coins_count_text");
        // Cached balance, refreshed again by onShownAgain().
        coinsCount = CoinManager.INSTANCE.getCoinFunds();
        text.setText(coinsCount + "");
    }

    @Override
    public void initView() {
        refreshCoinsCount();
        TextView userText = (TextView) findViewByName("user_account_text");
        TextView serverText = (TextView) findViewByName("role_server_text");
        TextView roleText = (TextView) findViewByName("role_name_text");
        MobUser user = MobUserManager.getInstance().getCurrentUser();
        if (user != null) {
            StringBuffer sb = new StringBuffer();
            String sightseer = getResources().getString(getStringId("vsgm_tony_common_sightseer"));
            // A user of type "0" is shown as the sightseer label, an @ and the user id. Any other
            // type shows the email when it is non-empty, and otherwise the user id.
            if (user.getType().equalsIgnoreCase("0")) {
                sb.append(sightseer);
                sb.append("@");
                sb.append(user.getUserid());
            } else {
                if (user.getEmail() != null && user.getEmail().length() > 0) {
                    sb.append(user.getEmail());
                } else {
                    sb.append(user.getUserid());
                }
            }
            // The account, server and role lines are filled only when there is a current user;
            // otherwise they keep their layout text.
            userText.setText(getResources().getString(getStringId("vsgm_pay_my_account"), sb.toString()));
            serverText.setText(getResources().getString(getStringId("vsgm_pay_server"), user.getServerName()));
            roleText.setText(getResources().getString(getStringId("vsgm_pay_role"), user.getRoleName()));
        }

        TextView getCoinsBtn = (TextView) findViewByName("get_coins_btn");
        // Wrapping the label in <u> tags makes Html.fromHtml render it underlined.
        getCoinsBtn.setText(Html.fromHtml("<u>" + getStringByName("vsgm_pay_get_v_coins") + "</u>"));
        getCoinsBtn.setOnClickListener(new CoinsPayOnlyGetCoinsListener(this));

        TextView coinsPayBtn = (TextView) findViewByName("coins_pay_btn");
        coinsPayBtn.setOnClickListener(new CoinsPayOnlyBuyListener(this));
        // Passes the same user, which may be null; updatePayInfo hands it to loadProductItems when
        // no product matched.
        updatePayInfo(user);
    }

    void updatePayInfo(MobUser user) {
        TextView productAmountText = (TextView) findViewByName("pay_info_text");
        TextView productInfo = (TextView) findViewByName("amount_product_text");
        TextView coinsPayBtn = (TextView) findViewByName("coins_pay_btn");
        TextView extraInfo = (TextView) findViewByName("coins_extra_text");

        // The same fixed color fades into 0: left to right in portrait, right to left in
        // landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            extraInfo.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{-13533940, 0}));
        } else {
            extraInfo.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{-13533940, 0}));
        }
        if (priceInfo != null) {
            // 总价
            String totalAmount = String.valueOf(priceInfo.quantity);
            productAmountText.setText(totalAmount + priceInfo.goldName);

            String addAmount = String.valueOf(priceInfo.coinsQuantity);
            // For example, coinsQuantity 100, amount 0.99 and currency USD give "100", the coins
            // label, then "(0.99USD)". The color span covers everything before the first "(",
            // which is the number and the label.
            String coinsAmount = new StringBuilder(addAmount)
                    .append(getStringByName("vsgm_v_coins"))
                    .append("(")
                    .append(priceInfo.amount)
                    .append(priceInfo.currencyCode)
                    .append(")")
                    .toString();
            SpannableString coinsSpan = new SpannableString(coinsAmount);
            int end = coinsAmount.indexOf("(");
            coinsSpan.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor("#d78406")), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 增加多少VCoins
            productInfo.setText(coinsSpan);

            // 额外信息
            TextView extraText = (TextView) findViewByName("extra_text");
            String coinsPayText;
            String realText;
            // The bonus is quantity times the add rate, cut to an int: "500" at 0.1 gives 50,
            // followed by the gold name. Quantity must parse as an int, or parseInt throws.
            if (CoinManager.INSTANCE.isInAddRatePeriod()) {
                realText = getResources().getString(getStringId("vsgm_pay_v_coins_pay_extra"),
                        (int) (Integer.parseInt(priceInfo.quantity) * CoinManager.INSTANCE.getAddRate()) + priceInfo.goldName);
                extraText.setText(realText);
                coinsPayText = getStringByName("vsgm_pay_with_v_coins");
                // The button text is the label, a line break and the bonus in brackets. Only the
                // label, its first length characters, gets 15dp bold.
                String switchText = new StringBuilder(coinsPayText).append("\n(").append(realText).append(")").toString();
                SpannableString extra = new SpannableString(switchText);
                int size15 = coinsPayText.length();
                extra.setSpan(new AbsoluteSizeSpan(15, true), 0, size15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                extra.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, size15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                coinsPayBtn.setText(extra);
            } else {
                coinsPayBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // 15 dip, matching the 15dp bold label used in the bonus period.
                coinsPayBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                extraText.setText("");
                extraText.setVisibility(View.GONE);
                extraInfo.setVisibility(View.GONE);
            }
        } else {
            // Shows progress only when loadProductItems returns non-null; the callback is built
            // around this view.
            if (CoinManager.INSTANCE.loadProductItems(user, new CoinsPayOnlyProductCallback(this)) != null) {
                showProgress();
            }
        }
    }

    @Override
    void showToast(String text, int color) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShownAgain() {
        refreshCoinsCount();
    }

    /**
     * Works on a copy, so this panel's own param keeps its coinsCharge. The copy gets 1 for top-up
     * only and 2 otherwise, and the campaign view is pushed onto the dialog.
     */
    void openCampaign(boolean topUpOnly) {
        PaymentParam param = paymentParam.copyParam();
        param.setCoinsCharge(topUpOnly ? 1 : 2);
        setupView(OtherPaySelectCampaignView.createView(getContext(), param));
    }

    private void requestCoinsPayout(String orderId) {
        Hashtable params = getBaseRequestParams();
        params.put("orderId", orderId);
        // Posts to /coins/payout on the API server with the base fields plus orderId, signed under
        // the field named signature.
        AccountRequest request = AccountRequest.buildPost(ServerConfig.getApiUrl(), "/coins/payout", params);
        bindRequest(request.setSignatureField("signature"));
    }

    final void requestOrderId() {
        if (paymentParam != null) {
            String url = ServerConfig.getPayUrl();
            Hashtable params = new Hashtable();
            // Seconds since the epoch as text: 1234567 ms gives "1234".
            final String time = System.currentTimeMillis() / 1000 + "";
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
        // The order step goes on to the payout only on code 1. The payout reply resumes the dialog
        // first in every case; status 1 carries a data object with the account and its new funds.
        try {
            JSONObject json = new JSONObject(data);
            if ("/order/getId".equals(request.getPath())) {
                if (1 == json.optInt("code")) {
                    requestCoinsPayout(json.optString("orderId"));
                } else {
                    hideProgress();
                    Toast.makeText(getContext(), json.optString("data"), Toast.LENGTH_SHORT).show();
                }
            } else {
                hideProgress();
                if (json.optInt("status", 0) == 1) {
                    //成功
                    JSONObject jo = json.optJSONObject("data");
                    String ua = jo.optString("account");
                    int funds = jo.optInt("funds");
                    CoinManager.INSTANCE.updateUserFunds(ua, funds);
                    showToast(getStringByName("vsgm_pay_v_coins_pay_success"), Color.GREEN);
                    onPaySuccess();
                } else {
                    // Code 8101 shows the vsgm_pay_v_coins_lack text and opens the campaign view
                    // with coinsCharge 2. Any other failure shows the server's data text.
                    if (json.optInt("code") == 8101) {
                        showToast(getStringByName("vsgm_pay_v_coins_lack"), Color.RED);
                        openCampaign(false);
                    } else {
                        Toast.makeText(getContext(), json.optString("data"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (JSONException e) {
            // Unparsable JSON on either step resumes the dialog and shows the generic load-fail
            // text.
            hideProgress();
            showToast(getStringByName("vsgm_pay_load_fail"), Color.RED);
        }
    }

    public static BasePayRelativeLayout createView(Context context, PaymentParam param) {
        BasePayRelativeLayout view = null;
        if (context != null) {
            // With coins disabled, the campaign selection view is returned instead, built for the
            // same param.
            if (MobUserManager.getInstance().isOpenCoins()) {
                // 购买金额与V币比例
                ProductItem item = CoinManager.INSTANCE.findProductByPrice(param.getAmount());
                view = (OtherPayCoinsPayOnlyView) LayoutInflater.from(context)
                        .inflate(getLayoutId("vsgm_tony_pay_view_coins_pay_only"), null);
                // V币支付
                OtherPayCoinsPayOnlyView cv = (OtherPayCoinsPayOnlyView) view;
                // The item may be null when no product has that price, which makes updatePayInfo
                // load the product list.
                cv.priceInfo = item;
                cv.paymentParam = param;
                cv.initView();
            } else {
                view = OtherPaySelectCampaignView.createView(context, param);
            }
        }
        return view;
    }
}
