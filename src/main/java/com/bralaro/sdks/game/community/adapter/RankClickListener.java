/*
 * Dispatches taps from rank rows. A tag holding a RankViewHolder means the row itself was tapped
 * and is passed to rankListener. Any other non-null tag is the Integer position of the follow area
 * and starts toggleFollow.
 */
package com.bralaro.sdks.game.community.adapter;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.sdks.game.community.model.RankData;

class RankClickListener extends TrackedClickListener {
    final RankAdapter adapter;

    RankClickListener(RankAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onTrackedClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof RankViewHolder) {
            // 点击条目
            RankViewHolder holder = (RankViewHolder) tag;
            if (adapter.rankListener != null) {
                adapter.rankListener.onItemClicked((RankData) adapter.getItem(holder.position));
            }
        } else if (tag != null) {
            // 点击关注按钮
            adapter.toggleFollow(Integer.valueOf(tag.toString()));
        }
    }
}
