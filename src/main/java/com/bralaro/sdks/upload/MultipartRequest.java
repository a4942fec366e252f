/*
 * Builds a form-type multipart POST body for GameParams. The constructor adds one file part, and
 * any extra fields are appended after it. Integer fields are sent as decimal text.
 */
package com.bralaro.sdks.upload;

import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;
import com.bralaro.request.GameParams;

import java.io.File;

public class MultipartRequest extends GameParams {
    UploadCallback callback;
    /**
     * This is set up before the constructor body runs, so addFilePart can use it there.
     */
    private MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);

	public MultipartRequest(String url, String api, String fieldName, File file, UploadCallback callback) {
		super("post", url, api);
		this.callback = callback;
		addFilePart(fieldName, file);
		setCallback(callback);
		addHeader("Content-Type", "multipart/form-data;");
	}
	
	public void setCallback(UploadCallback callback) {
		super.setListener(callback);
	}

	@Override
	public void addIntField(String key, int value) {
		addStringField(key, value + "");
	}

	@Override
	public RequestBody toRequestBody() {
		return builder.build();
	}

	@Override
	public void addStringField(String key, String value) {
		builder.addFormDataPart(key, value);
	}
	
	public void addFilePart(String name, File file) {
		// The file name that is sent is the current time in milliseconds plus .jpg, whatever the
		// file's real name or type.
		String fileName = System.currentTimeMillis() + ".jpg";
		FileRequestBody body = new FileRequestBody(this, file);
		builder.addFormDataPart(name, fileName, body);
	}
}
