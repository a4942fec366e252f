/*
 * Lists the pay channels for one country. createView sets country and paymentParam, then runs
 * initView, which wires the list, its adapter and click listener. When paymentParam is set,
 * initView posts a signed "/pay/channelsByCountry" request with the base params plus the country.
 * requestDidSuccess turns each key of the reply's "data" object into a PayCampaign in the adapter
 * and refreshes the list once.
 */
package com.norretro.pay.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.bralaro.account.login.AccountRequest;
import com.bralaro.define.PaymentParam;
import com.bralaro.net.ServerConfig;
import com.bralaro.request.ApiRequest;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(11)
public class OtherPaySelectCampaignByCountryView extends
        BasePayRelativeLayout {
    private ListView campaignList;
    CampaignByCountryAdapter adapter;
    /**
     * Set by createView before initView reads it; a null value makes Hashtable.put throw
     * NullPointerException.
     */
    String country;

    public OtherPaySelectCampaignByCountryView(Context context) {
        super(context);
    }

    public OtherPaySelectCampaignByCountryView(Context context,
                                               AttributeSet attrs) {
        super(context, attrs);
    }

    public OtherPaySelectCampaignByCountryView(Context context,
                                               AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public String getViewTitle() {
        return getStringByName("paytype_select_msg");
    }

    @Override
    public void initView() {
        campaignList = (ListView) findViewByName("campaign_list");
        adapter = new CampaignByCountryAdapter(this);
        campaignList.setAdapter(adapter);
        campaignList
                .setOnItemClickListener(new CampaignByCountryClickListener(this));
        // With no paymentParam, no request is sent and the list stays empty.
        if (paymentParam != null) {
            Hashtable<String, String> params = getBaseRequestParams();
            params.put("country", country);

            AccountRequest request = AccountRequest.buildPost(ServerConfig.getApiUrl(), "/pay/channelsByCountry", params);
            request.setSignatureField("signature");
            startAccountRequest(request);
        }
    }

    @Override
    public void requestDidSuccess(ApiRequest request, String json) {
        // Base handling runs first, whatever the status.
        super.requestDidSuccess(request, json);
        try {
            JSONObject data = new JSONObject(json);
            int status = data.optInt("status", 0);
            if (1 == status) {
                // getJSONObject throws when "data" is missing or not an object; the catch below
                // then leaves the list unchanged.
                JSONObject jobj_data = data.getJSONObject("data");
                Iterator<?> it = jobj_data.keys();
                while (it.hasNext()) {
                    String channelId = it.next().toString();
                    if (adapter != null) {
                        adapter.addCampaign(PayCampaign.fromJson(jobj_data
                                .optJSONObject(channelId)));
                    }
                }
                // One refresh after all channels are added.
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static OtherPaySelectCampaignByCountryView createView(Context context, PaymentParam param, String countryCode) {
        if (context == null)
            return null;

        OtherPaySelectCampaignByCountryView view = (OtherPaySelectCampaignByCountryView) LayoutInflater
                .from(context).inflate(
                        getLayoutId("vsgm_tony_pay_view_select_campaign_by_country"),
                        null);
        // Both fields are set before initView, which reads them.
        view.country = countryCode;
        view.paymentParam = param;
        view.initView();
        return view;
    }
}
