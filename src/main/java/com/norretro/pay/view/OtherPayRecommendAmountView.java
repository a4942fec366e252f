/*
 * A screen that lists the recommended top-up amounts of one payment channel, or hands off to the
 * channel's web view when there is nothing to pick. createAmountView starts from a channel id, and
 * initView then fetches the channel through CoinManager with RecommendAmountCallback.
 * createRecommendView starts from a known channel and payment and shows the list only when the
 * payment's amount is not one of the channel's amounts. Otherwise it opens the web view directly.
 * showAmounts fills the list and sets a discount rate when the server time falls inside the
 * channel's present window.
 */
package com.norretro.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norretro.pay.CoinManager;
import com.norretro.pay.PayDialogManager;
import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.define.PaymentParam;
import com.ixrodex.sdk.EventDispatcher;

/**
 * 选择推荐金额的列表视图
 */
public class OtherPayRecommendAmountView extends BasePayRelativeLayout {
    PayCampaign campaign;
    /**
     * Channel id from createAmountView; initView fetches the channel only while campaign is null
     * and this is above 0.
     */
    private int campaignId;
    private ListView amountList;
    RecommendAmountAdapter amountAdapter;
    /**
     * Discount rate for the adapter; it stays 0 unless showAmounts finds the server time inside
     * the present window.
     */
    float rate;
    
    public OtherPayRecommendAmountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OtherPayRecommendAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtherPayRecommendAmountView(Context context) {
        super(context);
    }
    
    @Override
    public CharSequence getViewTitle() {
        // The channel name is the title only when no payment was passed in; otherwise the title is
        // empty.
        return paymentParam == null && campaign != null ? campaign.name : "";
    }
    
    @Override
    public Object getClassTag() {
        // With a payment, the coin-charge flag is added to the tag, so a coin top-up and an
        // ordinary payment get different tags, such as the base tag plus "true".
        return paymentParam == null ? super.getClassTag() :
            super.getClassTag().toString() + paymentParam.isCoinsCharge();
    }

    @Override
    public void initView() {
        if (null == campaign && campaignId > 0) {
            loadCampaign();
        } else {
            showAmounts();
        }
    }

    private void loadCampaign() {
        showProgress();
        CoinManager.INSTANCE.refreshPayCampaign(MobUserManager.getInstance().getCurrentUser(), campaignId, new RecommendAmountCallback(this));
    }
    
    /**
     * 有推荐金额时显示列表, 否则转到WebView支付
     */
    final void fallbackToWebView() {
        // Runs once campaign is set. With no amounts it opens the web view with basic user
        // parameters and removes this view from its parent; with amounts, initView now goes
        // straight to showAmounts.
        if (null == campaign.amounts || campaign.amounts.length == 0) {
            View view = OtherPayChannelWebView.createView(getContext(), buildPaymentParam(null), campaign.channelId, campaign.name);
            PayDialogManager.showView(view);
            ((ViewGroup)getParent()).removeView(this);
        } else {
            initView();
        }
    }
    
    private void showAmounts() {
        TextView selectCampaignText = (TextView) findViewByName("select_campaign_text"); 
        selectCampaignText.setText(getResources().getString(getStringId("vsgm_pay_type_selected"), campaign.name));
        
        // 判断是否支持打折
        try {
            // Start and end values of exactly 10 digits are taken as seconds and scaled to
            // milliseconds, so "1234567890" becomes 1234567890000; other lengths are used as they
            // are.
            long beginTime = Long.parseLong(campaign.presentStart);
            if (campaign.presentStart.length() == 10) {
                beginTime *= 1000;
            }
            long endTime = Long.parseLong(campaign.presentExpired);
            if (campaign.presentExpired.length() == 10) {
                endTime *= 1000;
            }
            long currentTime = EventDispatcher.INSTANCE.currentServerTime();
            // Both ends of the window count as inside it; outside the window, rate keeps its
            // previous value.
            if (currentTime >= beginTime && currentTime <= endTime) {
                rate = Float.parseFloat(campaign.presentRate);
            }
        } catch (Exception e) {
            
        }
        
        // 设置显示金额
        amountList = (ListView) findViewByName("amount_list");
        amountAdapter = new RecommendAmountAdapter(this);
        amountList.setAdapter(amountAdapter);
        amountList.setOnItemClickListener(new RecommendAmountClickListener(this));
        // Amounts are added in array order, and the adapter is notified once after all of them are
        // in.
        for (PayAmount mItem: campaign.amounts) {
            amountAdapter.addItem(mItem);
        }
        amountAdapter.notifyDataSetChanged();
    }
    
    /**
     * There are three cases: with a payment, a copy with the chosen amount and currency; with no
     * user, null; with a null item, a zero-amount parameter in CoinManager's currency for the web
     * view.
     */
    PaymentParam buildPaymentParam(PayAmount mItem) {
        PaymentParam mParam = null;
        if (null != paymentParam) {
            mParam = paymentParam.copyParam();
            // Only amount and currency change; server, role, description and extra stay as in the
            // payment passed in.
            mParam.setAmount(Float.parseFloat(mItem.amount));
            mParam.setCurrency(mItem.currency);
        } else {
            MobUser currentUser = MobUserManager.getInstance().getCurrentUser();
            if (null == currentUser) {
                // 没有当前用户时不生成参数
            } else if (null == mItem) {
                // 参数异常, 显示一些基础的信息
                mParam = new PaymentParam(currentUser.getServerId(), currentUser.getServerName(),
                        currentUser.getUserid(), currentUser.getRoleId(), currentUser.getRoleName(),
                        "", "", 0.0f, CoinManager.INSTANCE.getCurrency(), "");
            } else {
                String mProductDescription = "";
                String mExtra = mItem.quantity + mItem.goldName;
                float amount = Float.valueOf(mItem.amount);
                mParam = new PaymentParam(currentUser.getServerId(), currentUser.getServerName(),
                        currentUser.getUserid(), currentUser.getRoleId(), currentUser.getRoleName(),
                        mProductDescription, mExtra, amount, mItem.currency, "");
            }
        }
        return mParam;
    }
    
    /**
     * 传递过来的额度是否匹配渠道
     * @param param 额度参数
     * @param campaign 渠道
     */
    private static boolean isAmountMatched(PaymentParam param, PayCampaign campaign) {
        if (null != param) {
            if (!param.isCoinsCharge()) {
                // 查找有无相关的推荐额度列表
                for (PayAmount item: campaign.amounts) {
                    // A match needs the parsed amount to equal the payment's float exactly and the
                    // currency strings to be equal: "4.99" with "USD" matches only a payment of
                    // 4.99 in "USD".
                    if (Float.parseFloat(item.amount) == param.getAmount()
                            && item.currency.equals(param.getCurrency())) {
                        // 该推荐额度有效
                        return true;
                    }
                }
            } else {
                // V币充值时, 没有推荐额度才算匹配
                return campaign.amounts.length == 0;
            }
        }
        // A null payment never matches, so createRecommendView shows the list for it.
        return false;
    }
    
    /**
     * 生成该页面的View对象
     * @param context 上下文对象
     * @param campaignId 原始的渠道Id 
     */
    public static BasePayRelativeLayout createAmountView(Context context, int campaignId) {
        OtherPayRecommendAmountView view = null;
        if (null != context) {
            view = (OtherPayRecommendAmountView) LayoutInflater.from(context)
                    .inflate(getLayoutId("vsgm_tony_pay_view_r_select_amount"), null);
            // campaignId must be in place before initView, which decides from it whether to fetch
            // the channel.
            view.campaignId = campaignId;
            view.initView();
        }
        return view;
    }
    
    /**
     * 生成该页面的View对象
     * @param context 上下文对象
     * @param campaign 当前的支付渠道
     * @param paymentParam 当前的支付金额、游戏信息等
     */
    public static BasePayRelativeLayout createRecommendView(Context context, PayCampaign campaign, PaymentParam paymentParam) {
        OtherPayRecommendAmountView view = null;
        if (null != context) {
            // The list is built only when the channel has amounts and the payment matches none of
            // them.
            if (null != campaign.amounts && campaign.amounts.length != 0) {
                if (!isAmountMatched(paymentParam, campaign)) { // 没有有效的金额
                    view = (OtherPayRecommendAmountView) LayoutInflater.from(context)
                            .inflate(getLayoutId("vsgm_tony_pay_view_r_select_amount"), null);
                    view.paymentParam = paymentParam;
                    view.campaign = campaign;
                    view.initView();
                    return view;
                }
            }
            // 当支持WebView时转到该View对象
            PayDialogManager.showView(OtherPayChannelWebView.createView(context, paymentParam, campaign.channelId, campaign.name));
        }
        // This is null when context is null, or when the web view was shown instead of the list.
        return view;
    }
}
