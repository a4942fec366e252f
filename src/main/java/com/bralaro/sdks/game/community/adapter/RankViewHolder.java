/*
 * Caches a rank row's child views and its current position; the holder is stored as the row's tag,
 * which is how RankClickListener recognises a row tap.
 */
package com.bralaro.sdks.game.community.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class RankViewHolder {
    TextView rankIndex;
    ImageView rankIndexImg;
    ImageView rolePhoto;
    TextView roleName, roleLevel, serverName;
    TextView rankCount;
    Button followBtn;
    TextView followCount;
    ImageView followIcon, rankMyImg;
    View followClickView;
    int position;
    final RankAdapter adapter;

    RankViewHolder(RankAdapter adapter) {
        this.adapter = adapter;
    }
}
