/*
 * Carries one outcome of an ApiRequest to its listener. ApiRequest posts it to the main-thread
 * handler, and run picks the listener method from kind.
 */
package com.bralaro.request;

/**
 * Hands one outcome of an ApiRequest to its listener on the main thread.
 */
class ListenerTask implements Runnable {
	static final int START = 0;
	static final int SUCCESS = 1;
	static final int FAILED = 2;

	private final ApiRequest request;
	private final RequestListener listener;
	private final int kind;
	/**
	 * Holds the reply body only for SUCCESS, and null otherwise.
	 */
	private final String body;

	ListenerTask(ApiRequest request, RequestListener listener, int kind, String body) {
		this.request = request;
		this.listener = listener;
		this.kind = kind;
		this.body = body;
	}

	public void run() {
		if (kind == START) {
			listener.requestDidStart(request);
		} else if (kind == SUCCESS) {
			listener.requestDidSuccess(request, body);
		} else {
			// Any kind other than START or SUCCESS is handled as a failure.
			listener.requestDidFailed(request);
		}
	}
}
