/*
 * Request listener for the install report that records the install only on a successful response;
 * start and failure are ignored, so a failed report leaves the flag unset and a later
 * sendInstallTracking call sends it again.
 */
package com.bralaro.receiver;

import android.content.Context;

import com.bralaro.define.InstallConfig;
import com.bralaro.request.ApiRequest;
import com.bralaro.request.RequestListener;

class InstallTrackingCallback implements RequestListener {

    private final Context context;

    InstallTrackingCallback(Context context) {
        this.context = context;
    }

    @Override
    public void requestDidStart(ApiRequest request) {
    }

    @Override
    public void requestDidSuccess(ApiRequest request, String response) {
        InstallConfig.markInstalled(context);
    }

    @Override
    public void requestDidFailed(ApiRequest request) {
    }
}
