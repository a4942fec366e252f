/*
 * Passes the first confirmed image path to ImageProcessor, limited by the owner's maximum upload
 * size, and ignores cancellation.
 */
package com.bralaro.dialog;

import com.norretro.view.UploadListener;
import com.bralaro.sdks.game.common.ImageProcessor;

class UploadCallbackAdapter implements UploadListener {

	final UploadDialog owner;

	UploadCallbackAdapter(UploadDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onConfirm(String... paths) {

		// Only the first path is processed. Any extra paths are ignored, and at least one path is
		// required.
		ImageProcessor.getInstance().process(paths[0], owner.uploadConfig.getMaxUploadSize());
	}

	@Override
	public void onCancel() {
	}
}
