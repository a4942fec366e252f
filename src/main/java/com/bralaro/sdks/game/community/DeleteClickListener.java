/*
 * Click handler for the inbox delete bar. It sends the ids of the selected personal messages to
 * the server, and only when the server answers code 0 and the inbox view still exists does it
 * lower the adapter's counts, remove the rows and report the new totals to MessageFragment.
 */
package com.bralaro.sdks.game.community;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.sdks.game.community.adapter.MessageAdapter;
import com.bralaro.sdks.game.community.model.MessageData;
import com.bralaro.sdks.game.community.request.CommunityRequest;
import com.bralaro.sdks.game.community.request.ResponseCallback;

import org.json.JSONArray;

/**
 * Deletes the selected personal messages: sends their ids to the server, and on success takes
 * them off the list.
 */
class DeleteClickListener extends TrackedClickListener {
    final MessageFragment owner;

    DeleteClickListener(MessageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTrackedClick(View v) {
        JSONArray ids = owner.personalAdapter.getSelectedItems();
        if (ids.length() == 0) {
            return;
        }
        CommunityRequest request = CommunityRequest.deleteMessage();
        request.addDeviceParams();
        request.addParam("ids", ids.toString());
        request.execute(new ResponseCallback() {
            @Override
            public void onResponse(String api, Object data, int code) {
                // The view check drops a reply that arrives after the inbox view was destroyed.
                if (code == 0 && owner.getView() != null) {
                    MessageAdapter adapter = owner.personalAdapter;
                    // Counts are lowered before removeSelected, while the selected rows are still
                    // in the list. Example: 3 selected rows with 1 unread take total from 10 to 7
                    // and unread from 4 to 3.
                    for (Object item : adapter.items) {
                        MessageData message = (MessageData) item;
                        if (message.selected && message.readStatus == 0) {
                            adapter.unreadCount--;
                        }
                    }
                    adapter.total -= adapter.getSelectedCount();
                    adapter.removeSelected();
                    owner.onCountsChanged(0, owner.personalAdapter.total, owner.personalAdapter.unreadCount);
                }
            }
        });
    }
}
