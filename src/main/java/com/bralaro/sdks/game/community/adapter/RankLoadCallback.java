/*
 * Applies one ranking page response to a RankAdapter. It first clears the loading guard and the
 * refresh spinner. On code 0 it parses the JSON; on page 1 it clears the list and passes the
 * message object to onHeaderLoaded. It then appends the rows, records the user's own rank and sets
 * the load-more switch. Other codes show the failed state.
 */
package com.bralaro.sdks.game.community.adapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norretro.view.LoadingStateView;
import com.bralaro.sdks.game.community.model.RankData;
import com.bralaro.sdks.game.community.request.ResponseCallback;

class RankLoadCallback implements ResponseCallback {
    private final int page;
    final RankAdapter adapter;

    RankLoadCallback(RankAdapter adapter, int page) {
        this.adapter = adapter;
        this.page = page;
    }

    @Override
    public void onResponse(String action, Object result, int code) {
        adapter.loading = false;
        adapter.refreshLayout.setRefreshing(false);
        if (code == 0) {
            adapter.loadMoreView.hideState();
            try {
                JSONObject response = new JSONObject(result.toString());
                // Page 1 is a refresh. The header callback runs even when the message field is
                // missing, in which case optJSONObject passes null.
                if (page == 1) {
                    adapter.items.clear();
                    if (adapter.rankListener != null) {
                        JSONObject message = response.optJSONObject("message");
                        adapter.rankListener.onHeaderLoaded(adapter.type, message);
                    }
                }
                JSONArray dataArray = response.optJSONArray("data");
                // On page 1 an empty result leaves the list empty, since it was already cleared.
                if (dataArray.length() == 0) {
                    // state 4: empty result
                    adapter.loadMoreView.showState(LoadingStateView.STATE_EMPTY);
                    adapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < dataArray.length(); i++) {
                        adapter.items.add(RankData.fromJson(dataArray.optJSONObject(i)));
                    }
                    adapter.selfRank = response.optString("me");
                    if (adapter.rankListener != null)
                        adapter.rankListener.onSelfRankChanged(adapter.type, adapter.selfRank);
                    int total = Integer.valueOf(response.optString("total")).intValue();
                    // With total 15: after page 1, 15 > 10 keeps load-more on; after page 2, 15 >
                    // 20 is false and it turns off.
                    if (total > (page * adapter.pageSize))
                        adapter.setLoadMoreEnabled(true);
                    else
                        adapter.setLoadMoreEnabled(false);
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // state 1: request failed
            adapter.loadMoreView.showState(LoadingStateView.STATE_FAILED);
        }
    }
}
