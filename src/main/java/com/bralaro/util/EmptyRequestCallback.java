/*
 * Request listener that ignores start, success and failure, for requests whose outcome nothing
 * acts on.
 */
package com.bralaro.util;

import com.bralaro.request.ApiRequest;
import com.bralaro.request.RequestListener;

class EmptyRequestCallback implements RequestListener {
    @Override
    public void requestDidStart(ApiRequest apiRequest) {}

    @Override
    public void requestDidSuccess(ApiRequest apiRequest, String response) {}

    @Override
    public void requestDidFailed(ApiRequest apiRequest) {}
}
