package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixrodex.sdk.EventDispatcher;
import com.ixrodex.sdk.EventListener;
import com.ixrodex.sdk.push.PushService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.PushServer;
import standin.TestUtil;

/**
 * The example's push part: the push service the SDK started connects to the stand-in push server,
 * which sends one notification twice (it is shown once) and one server event (it reaches the
 * listener the game registered with EventDispatcher).
 */
final class ExamplePush {
    private ExamplePush() {
    }

    static void run(PushServer push) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android would start the service the SDK asked for; Robolectric only records the start
        final Intent[] started = new Intent[1];
        TestUtil.idleUntil(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                if (next.getComponent() != null && PushService.class.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        });
        Robolectric.buildService(PushService.class, started[0]).create().startCommand(0, 1);
        TestUtil.idleUntil(() -> push.getOpenConnectionCount() == 1);
        System.out.println("example: push service connected, platform=" + push.getHandshakes().get(0).get("games-platform")
                + " client=" + push.getHandshakes().get(0).get("games-client-id"));

        final JSONObject[] got = new JSONObject[1];
        EventListener listener = data -> {
            got[0] = data;
            System.out.println("example: event 20006 reached its listener: " + data);
        };
        EventDispatcher.INSTANCE.addListener(20006, listener);
        push.send(20006, new JSONObject().put("task_id", "example-task").put("id", 1).put("status", 1));
        TestUtil.idleUntil(() -> got[0] != null);
        EventDispatcher.INSTANCE.removeListener(20006, listener);

        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        push.sendNotification(1, "example-n1", "Welcome back", "A gift waits in the game", 3, "{}", false);
        TestUtil.idleUntil(() -> nm.size() == 1);
        Notification n = nm.getNotification(1);
        System.out.println("example: push notification shown: \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                + "\" / \"" + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
        // the player clears it; the server sends the same push again
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
        push.sendNotification(1, "example-n2", "Welcome back", "A gift waits in the game", 3, "{}", false);
        TestUtil.idleUntil(() -> push.getReceived(20002).size() == 2); // acknowledged: handled
        System.out.println("example: the same push sent again: shown " + nm.size() + " more time(s)");
    }
}
