/*
 * Holds the current upload token, which each setUploadToken replaces, and the fixed size limit
 * that getMaxUploadSize hands out.
 */
package com.bralaro.sdks.upload;

/**
 * What an upload page keeps for its uploads: the dynamic upload token from the gateway
 * (/api/getDynamicToken) and the largest picture size it sends before recompressing.
 */
public class UploadConfig {

	/** Pictures over 1 MB are recompressed before they are sent. */
	private static final int MAX_UPLOAD_SIZE = 1024 * 1024;

	/**
	 * Empty until the fragment's token callback sets a token.
	 */
	private String uploadToken = "";

	public void setUploadToken(String uploadToken) {
		this.uploadToken = uploadToken;
	}

	public int getMaxUploadSize() {
		return MAX_UPLOAD_SIZE;
	}
}
