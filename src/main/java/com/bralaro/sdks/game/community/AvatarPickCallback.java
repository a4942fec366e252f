/*
 * Takes the paths chosen in the avatar picker and starts the fragment's 1:1, 320 by 320 crop of
 * the first one; cancelling does nothing.
 */
package com.bralaro.sdks.game.community;

import com.norretro.view.UploadListener;

class AvatarPickCallback implements UploadListener {
    final InterestClickListener listener;

    AvatarPickCallback(InterestClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirm(String... paths) {
        listener.fragment.startCrop(paths[0], 1, 1, 320, 320, 1111);
    }

    @Override
    public void onCancel() {

    }
}
