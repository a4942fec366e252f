/*
 * Handles one incoming account message event. Its fields are copied into an AccountMessageBo
 * marked unread, and the stored row with that id is updated, or a new row is inserted. All stored
 * messages are then reloaded into the account view's adapter, and the float menu count is
 * refreshed. Any missing key or failure is caught and printed, and earlier database writes are
 * kept.
 */
package com.bralaro.dialog;

import com.norretro.sdkview.NewAccountView;
import com.norretro.floatmenu.FloatMenuManager;
import com.ixrodex.sdk.EventListener;
import com.bralaro.account.po.AccountMessageBo;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.sdks.game.adapter.AccountMessageAdapter;
import com.bralaro.util.SqlliteUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// 消息列表监听回调
class MessageListCallback implements EventListener {
  final AccountPagesDialog owner;

  MessageListCallback(AccountPagesDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onEvent(JSONObject data) {
    try {
      AccountMessageBo accountMessageBo = new AccountMessageBo();
      // The id comes from the top-level payload, and every other field is read from the nested
      // "data" object.
      int id = data.getInt("id");
      JSONObject json = data.getJSONObject("data");
      String messageId = json.getString("int1");
      String type = json.getString("type");
      // The value is discarded, but a missing "method" key still throws and stops the whole
      // handling.
      json.getString("method");
      String title = json.getString("title");
      String content = json.getString("content");
      long createdAt = json.getLong("created_at");
      String createdAtStr = json.getString("created_at_str");
      accountMessageBo.setId(id);
      accountMessageBo.setMessageId(messageId);
      accountMessageBo.setType(type);
      accountMessageBo.setTitle(title);
      accountMessageBo.setContent(content);
      accountMessageBo.setTime(createdAt);
      accountMessageBo.setCreatedAtStr(createdAtStr);
      // Each message handled here is stored with read flag "0", even when it updates an existing
      // row.
      accountMessageBo.setRead("0");
      // A return of 0 means no row had this id, so the message is inserted as a one-item list
      // instead.
      int count = SqlliteUtil.updateById(accountMessageBo, BralaRoSDK.getInstance().getContext());
      if (count == 0) {
        List<AccountMessageBo> accountMessageBos = new ArrayList<>();
        accountMessageBos.add(accountMessageBo);
        SqlliteUtil.saveList(accountMessageBos, BralaRoSDK.getInstance().getContext());
      }
      // Reloads every stored message, not just this one, so the adapter gets the full list.
      List<AccountMessageBo> stored = SqlliteUtil.queryAll(BralaRoSDK.getInstance().getContext(), AccountMessageBo.class,
              "time", "read");
      List<AccountMessageBo> messages = new ArrayList<>();
      for (AccountMessageBo messageBo : stored) {
        messages.add(messageBo);
      }
      // An empty result leaves the adapter's current list as it is, and a null adapter is skipped.
      if (messages.size() > 0) {
        AccountMessageAdapter adapter = NewAccountView.getAdapter();
        if (adapter != null) {
          adapter.setMessages(messages);
        }
      }
      // The count passed to setAccountNum is the number of rows that query returns for "0", the
      // same value written as the read flag above.
      FloatMenuManager.getInstance(BralaRoSDK.getInstance().getActivity()).setAccountNum(SqlliteUtil.query(BralaRoSDK.getInstance().getContext(), "0").size());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
