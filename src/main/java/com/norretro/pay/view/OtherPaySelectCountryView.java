/*
 * Lists the countries that payments can be made from. createView sets paymentParam and runs
 * initView, which wires the list, CountryAdapter and CountryItemClickListener. When paymentParam
 * is set, initView posts a signed "/pay/countries" request with the base params. requestDidSuccess
 * adds a PayCountry for each key in the reply's "data" and refreshes the list once.
 */
package com.norretro.pay.view;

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

public class OtherPaySelectCountryView extends
		BasePayRelativeLayout {
	private ListView countryList;
	CountryAdapter adapter;

	public OtherPaySelectCountryView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public OtherPaySelectCountryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OtherPaySelectCountryView(Context context) {
		super(context);
	}

	@Override
	public String getViewTitle() {
		return getStringByName("vsgm_pay_select_country");
	}

	@Override
	public void initView() {
		countryList = (ListView) findViewByName("country_list");
		adapter = new CountryAdapter(this);
		countryList.setAdapter(adapter);
		countryList.setOnItemClickListener(new CountryItemClickListener(this));
		// Without a paymentParam, no request is sent and the list stays empty.
		if (paymentParam != null) {
			Hashtable<String, String> params = getBaseRequestParams();

			AccountRequest request = AccountRequest.buildPost(ServerConfig.getApiUrl(), "/pay/countries", params);
			request.setSignatureField("signature");
			startAccountRequest(request);
		}
	}

	@Override
	public void requestDidSuccess(ApiRequest request, String json) {
		// The base class handles the reply before it is parsed here.
		super.requestDidSuccess(request, json);
		try {
			JSONObject data = new JSONObject(json);
			int status = data.optInt("status", 0);
			if (1 == status) {
				// A missing or non-object "data" throws here, and the catch leaves the list
				// unchanged.
				JSONObject jobj_data = data.getJSONObject("data");
				Iterator<?> it = jobj_data.keys();
				while (it.hasNext()) {
					// Each key is a country code whose object is passed to PayCountry.fromJson.
					String countryCode = it.next().toString();
					if (adapter != null) {
						adapter.addCountry(PayCountry.fromJson(jobj_data
								.optJSONObject(countryCode)));
					}
				}
				adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static OtherPaySelectCountryView createView(Context context,
			PaymentParam paymentParam) {
		if (context == null)
			return null;

		OtherPaySelectCountryView view = (OtherPaySelectCountryView) LayoutInflater
				.from(context).inflate(
						getLayoutId("vsgm_tony_pay_view_select_country"), null);
		// initView reads paymentParam, so it is set first.
		view.paymentParam = paymentParam;

		view.initView();
		return view;
	}
}
