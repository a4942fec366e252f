/*
 * Applies one page response to a MessageAdapter. It first releases the loading guard and stops the
 * refresh spinner. On code 0 it parses the JSON, adds the items, and updates the counts and the
 * load-more switch. Any other code shows the failed state.
 */
package com.bralaro.sdks.game.community.adapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norretro.view.LoadingStateView;
import com.bralaro.define.InstallConfig;
import com.bralaro.sdks.game.community.model.MessageData;
import com.bralaro.sdks.game.community.request.ResponseCallback;

class MessageLoadCallback implements ResponseCallback {
    private final int page;
    final MessageAdapter adapter;

    MessageLoadCallback(MessageAdapter adapter, int page) {
        this.adapter = adapter;
        this.page = page;
    }

    @Override
    public void onResponse(String action, Object result, int code) {
        // Cleared before any parsing, so a failed or empty response still allows the next load to
        // start.
        adapter.loading = false;
        adapter.refreshLayout.setRefreshing(false);
        if (code == 0) {
            adapter.loadMoreView.hideState();
            // Page 1 is a refresh, so the old list and the local unread tally are dropped before
            // the new items arrive.
            if (page == 1) {
                adapter.items.clear();
                adapter.unreadCount = 0;
            }
            try {
                JSONObject response = new JSONObject(result.toString());
                JSONArray dataArray = response.optJSONArray("data");
                // On page 1 an empty result leaves the list empty, because it was already cleared
                // above.
                if (dataArray.length() == 0) {
                    // state 4: empty result
                    adapter.loadMoreView.showState(LoadingStateView.STATE_EMPTY);
                    adapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject object = dataArray.optJSONObject(i);
                        MessageData msgData = MessageData.fromJson(object);
                        // Only type 0 messages get a read status, taken from the local record in
                        // InstallConfig. Each one not yet marked adds one to unreadCount.
                        if (msgData.type == 0) {
                            if (!InstallConfig.isMessageRead(adapter.context, msgData.id)) {
                                adapter.unreadCount++;
                                msgData.readStatus = 0;
                            } else {
                                msgData.readStatus = 1;
                            }
                        }
                        adapter.items.add(msgData);
                    }
                    adapter.total = Integer.valueOf(response.optString("total"));
                    // When present, the server's unread field replaces the local tally. The
                    // default passed to optString is the tally as text, so without that field the
                    // count from the loop is kept.
                    adapter.unreadCount = Integer.valueOf(response.optString("unread", adapter.unreadCount + ""));
                    if (adapter.stateListener != null) {
                        if (adapter.unreadCount >= 0)
                            adapter.stateListener.onCountsChanged(adapter.type, adapter.total, adapter.unreadCount);
                    }
                    // More pages exist while total exceeds what pages 1 to page can hold. With
                    // total 25: after page 2, 25 > 20 keeps load-more on; after page 3, 25 > 30 is
                    // false and it turns off.
                    if (adapter.total > (page * adapter.pageSize))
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
