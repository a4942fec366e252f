/*
 * Callbacks from RankAdapter for row taps, the page-one header data, and the current user's own
 * rank.
 */
package com.bralaro.sdks.game.community.adapter;

import org.json.JSONObject;

import com.bralaro.sdks.game.community.model.RankData;

public interface RankActionListener {
    void onItemClicked(RankData rankData);

    void onHeaderLoaded(int type, JSONObject data);

    void onSelfRankChanged(int type, String rank);
}
