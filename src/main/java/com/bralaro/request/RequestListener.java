/*
 * ApiRequest reports its progress through these three methods. ListenerTask makes the calls, and a
 * request with no listener makes none.
 */
package com.bralaro.request;

/**
 * Outcome of an ApiRequest, always called on the main thread: start first, then success with the
 * reply body or failure.
 */
public interface RequestListener {
	void requestDidStart(ApiRequest request);

	void requestDidSuccess(ApiRequest request, String response);

	void requestDidFailed(ApiRequest request);
}
