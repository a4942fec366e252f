/*
 * Tracked click bound to one account message. It keeps the NewAccountView and the AccountMessageBo
 * it was built with. On a tap it hides the view's dialogLayout and builds a JSON event from the
 * message fields. The event goes out through PushService, with the SDK's current activity as
 * context.
 */
package com.norretro.sdkview;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.ixrodex.sdk.push.PushService;
import com.bralaro.account.po.AccountMessageBo;
import com.bralaro.sdks.game.BralaRoSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dismisses one message without opening it. It hides the strip and reports event 12115 with id,
 * message id and type.
 */
class AccountMessageCloseListener extends TrackedClickListener {
    final NewAccountView accountView;
    private final AccountMessageBo messageBo;

    AccountMessageCloseListener(NewAccountView view, AccountMessageBo bo) {
        this.accountView = view;
        this.messageBo = bo;
    }

    @Override
    public void onTrackedClick(View view) {
        // The account dialog itself stays open here.
        this.accountView.dialogLayout.setVisibility(View.GONE);
        // The payload is filled key by key, so a put that throws leaves the later keys out.
        JSONObject data = new JSONObject();

        // A failed put is ignored; the event is sent with the fields added so far.
        try {
            data.put("id", this.messageBo.getId());
            // task_id is always sent as an empty string on this path.
            data.put("task_id", "");
            data.put("int1", this.messageBo.getMessageId());
            data.put("int2", this.messageBo.getType());
        } catch (JSONException e) {
            ;
        }

        // The context comes from the SDK singleton's activity, not from the clicked view.
        PushService.broadcastData(BralaRoSDK.getInstance().getActivity(), 12115, data);
    }
}
