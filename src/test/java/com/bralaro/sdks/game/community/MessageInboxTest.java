/*
 * Tests the message inbox. It checks the unread/total counts on both tabs, where text messages are
 * marked read on this device and sender messages are reported read to the server. It also covers
 * opening a sender's profile or a topic, deleting selected rows, and refreshes that lack an unread
 * count or find nothing. configure gives Me four personal messages, 81 to 84. Messages 83 and 84
 * come from Role2, and 84 also carries topic id "5". It also adds two system messages, 91 and 92.
 */
package com.bralaro.sdks.game.community;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.bralaro.define.InstallConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.CommunityRoutes;

@RunWith(RobolectricTestRunner.class)
public class MessageInboxTest extends CommunityTestBase {

    @Override
    protected void configure() {
        addRoles(2);
        // Index 0 of ROLES is Me, so index 1 is Role2 (u2).
        JSONObject role2 = server.list(CommunityRoutes.ROLES).get(1);
        List<JSONObject> m = server.list(CommunityRoutes.MESSAGES);
        m.add(CommunityRoutes.message(81, ME, "activity", 0, null, "Welcome to the forum", null, 4000));
        m.add(CommunityRoutes.message(82, ME, "activity", 0, null, "Event tonight", null, 3900));
        m.add(CommunityRoutes.message(83, ME, "activity", 1, role2, "", null, 3800));
        m.add(CommunityRoutes.message(84, ME, "activity", 3, role2, "Agreed", "5", 3700));
        m.add(CommunityRoutes.message(91, ME, "system", 0, null, "Maintenance at 2am", null, 3600));
        m.add(CommunityRoutes.message(92, ME, "system", 0, null, "New season", null, 3500));
    }

    private MessageFragment openInbox() {
        openCommunity();
        CommunityNavigator.open(CommunityMainFragment.class, MessageFragment.newInstance());
        // The inbox is ready only when both tabs have loaded: four personal messages and two
        // system messages.
        await(() -> top() instanceof MessageFragment && ((MessageFragment) top()).personalAdapter.items.size() == 4
                && ((MessageFragment) top()).systemAdapter.items.size() == 2);
        return (MessageFragment) top();
    }

    @Test
    public void tabsShowUnreadCountsATapMarksReadOrOpensTheSenderAndSelectedAreDeleted() {
        MessageFragment inbox = openInbox();
        // Tab text is unread over total, so 4/4 means nothing is read yet.
        assertEquals("Personal(4/4)", inbox.personalTab.getText().toString());
        assertEquals("System(2/2)", inbox.systemTab.getText().toString());
        ListView list = new ListView(window);

        // a text message opens in place and is read on this device
        View row = inbox.personalAdapter.getView(0, null, list);
        assertEquals(View.VISIBLE, view(row, "unread_point").getVisibility());
        row.performClick();
        // Message 81 is marked read in InstallConfig on the device, with no server call, and the
        // personal count drops to 3/4.
        assertTrue(InstallConfig.isMessageRead(RuntimeEnvironment.getApplication(), "81"));
        assertEquals("Personal(3/4)", inbox.personalTab.getText().toString());
        assertEquals(View.GONE, view(inbox.personalAdapter.getView(0, null, list), "unread_point").getVisibility());

        // a follow message opens the follower's profile and is reported read
        inbox.personalAdapter.getView(2, null, list).performClick();
        await(() -> top() instanceof CommunityInterestFragment && server.hits("/message/activity_set_read").size() == 1);
        assertEquals("u2", top().getArguments().getString("user_id"));
        assertEquals("83", server.hits("/message/activity_set_read").get(0).params.get("id"));
        assertEquals("Personal(2/4)", inbox.personalTab.getText().toString());
        home.onBackPressed();
        await(() -> top() instanceof MessageFragment);

        // selected messages are deleted
        view(inbox.personalAdapter.getView(0, null, list), "select_click_view").performClick();
        view(inbox.personalAdapter.getView(1, null, list), "select_click_view").performClick();
        assertEquals("Selected(2)", text(inbox.getView(), "select_text"));
        view(inbox.getView(), "delete_btn").performClick();
        await(() -> inbox.personalAdapter.items.size() == 2);
        // The ids go to the server as a JSON array string, and the server's list shrinks from six
        // messages to four.
        assertEquals(new JSONArray().put("81").put("82").toString(), server.hits("/message/delete").get(0).params.get("ids"));
        assertEquals(4, server.list(CommunityRoutes.MESSAGES).size());
        assertEquals("Selected(0)", text(inbox.getView(), "select_text"));
        // What remains is 83 (read) and 84 (unread), giving 1/2 and clearing the selection count.
        assertEquals("Personal(1/2)", inbox.personalTab.getText().toString());

        view(inbox.getView(), "tab_system").performClick();
        assertEquals(1, inbox.viewPager.getCurrentItem());

        // a reply opens its topic
        inbox.personalAdapter.getView(1, null, list).performClick();
        await(() -> top() instanceof CommunityTopicFragment);
        assertEquals("5", top().getArguments().getString("topic_id"));
    }

    @Test
    public void unreadCountStaysRightOnRefreshWhenTheServerGivesNone() throws Exception {
        // Drops "unread" from the activity reply so the tab count has to be worked out on the
        // device.
        server.route("/message/activity", (s, path, p) -> {
            JSONObject reply = new JSONObject(CommunityRoutes.messages(s, p, "activity"));
            reply.getJSONObject("data").remove("unread");
            return reply.toString();
        });
        MessageFragment inbox = openInbox();
        // only the two text messages count, from this device's read marks
        assertEquals("Personal(2/4)", inbox.personalTab.getText().toString());
        server.list(CommunityRoutes.MESSAGES).add(CommunityRoutes.message(85, ME, "activity", 0, null, "c", null, 8));
        swipe(field(inbox.personalAdapter, "refreshLayout"));
        await(() -> inbox.personalAdapter.items.size() == 5);
        assertEquals("Personal(3/5)", inbox.personalTab.getText().toString());
        // Binding row 0 after the refresh must still produce a view.
        assertNotNull(inbox.personalAdapter.getView(0, null, new ListView(window)));
    }

    @Test
    public void aRefreshThatFindsNoMessagesEmptiesTheList() throws Exception {
        MessageFragment inbox = openInbox();
        int[] told = changes(inbox.systemAdapter);
        // Removing every system message makes the system refresh return nothing, and the adapter
        // must notify exactly once.
        server.list(CommunityRoutes.MESSAGES).removeIf(m -> "system".equals(m.optString("kind")));
        swipe(field(inbox.systemAdapter, "refreshLayout"));
        await(() -> inbox.systemAdapter.items.isEmpty());
        assertEquals(1, told[0]);
    }
}
