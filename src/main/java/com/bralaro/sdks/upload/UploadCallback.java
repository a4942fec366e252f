/*
 * Adds upload progress to the request listener. FileRequestBody calls onProgress on the main
 * thread after every chunk.
 */
package com.bralaro.sdks.upload;

import com.bralaro.request.ApiRequest;
import com.bralaro.request.RequestListener;

/**
 * Listener of an upload: the request outcome plus the bytes sent so far.
 */
public interface UploadCallback extends RequestListener {
	/**
	 * sent counts the bytes written so far; total is the file length.
	 */
	void onProgress(ApiRequest request, long sent, long total);
}
