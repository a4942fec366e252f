/*
 * Handler that takes message code 11 from the fragment's sendProfileUpdate and writes the attached
 * RankData into CommunityDataCache; it ignores every other code.
 */
package com.bralaro.sdks.game.community;

import android.os.Handler;
import android.os.Message;

import com.bralaro.sdks.game.community.model.RankData;

class ProfileHandler extends Handler {
    final CommunityInterestFragment fragment;

    ProfileHandler(CommunityInterestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 11:
                CommunityDataCache.update((RankData) msg.obj);
                break;
            default:
                break;
        }
    }
}
