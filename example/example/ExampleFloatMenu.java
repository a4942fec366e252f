package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norretro.floatmenu.FloatMenuManager;
import com.norretro.floatmenu.HoverMenuView;
import com.bralaro.util.ResourceUtil;

import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.time.Duration;

/**
 * The example's float-menu part (the player is logged in): tap the icon, each menu item in turn,
 * a boost on the clean panel, then drag the icon onto the drop zone, hide it and shake it back.
 */
final class ExampleFloatMenu {
    private ExampleFloatMenu() {
    }

    static void run(ExampleGameActivity game) throws Exception {
        HoverMenuView icon = find(game.getWindow().getDecorView(), HoverMenuView.class);
        System.out.println("example: float icon at " + icon.getParams().x + "," + icon.getParams().y
                + (icon.isOnLeft() ? " (left side)" : " (right side)"));
        icon.performClick();
        idle(300);
        System.out.println("example: icon tapped, menu panel " + visibility(item(game, "tvAccount")));
        ExampleRun.screenshot(game, new File("target/example-floatmenu.png"));

        for (String id : new String[] { "tvAccount", "tvHomePage", "tvGift", "tvService", "tvHidden", "tvFB",
                "tvClean", "tvTopic", "tvPayment" }) {
            if (!item(game, id).isShown()) {
                icon.performClick();
                idle(300);
            }
            Dialog before = ShadowDialog.getLatestDialog();
            String label = ((TextView) item(game, id)).getText().toString();
            item(game, id).performClick();
            idle(800);
            Dialog latest = ShadowDialog.getLatestDialog();
            Intent started = shadowOf(game).getNextStartedActivity();
            String opened;
            if (latest != null && latest != before && latest.isShowing()) {
                opened = latest.getClass().getSimpleName();
                if ("tvHidden".equals(id)) {
                    opened += " asking to hide the menu: \"no\"";
                    ((android.app.AlertDialog) latest).getButton(Dialog.BUTTON_NEGATIVE).performClick();
                } else {
                    latest.dismiss();
                }
            } else if (started != null) {
                opened = "SDK window " + started.getStringExtra("winType");
            } else if ("tvClean".equals(id)) {
                opened = "clean panel: \"" + cleanText(game).getText() + "\"";
                cleanText(game).performClick();
                for (int i = 0; i < 100 && !"after".equals(cleanText(game).getTag()); i++) {
                    idle(100);
                }
                opened += " -> boost -> \"" + cleanText(game).getText() + "\"";
            } else {
                opened = "nothing";
            }
            System.out.println("example: menu item " + label + " -> " + opened);
            idle(300);
        }

        // drag the icon onto the drop zone at the bottom middle
        FloatMenuManager menu = FloatMenuManager.getInstance((Activity) null);
        int x = game.getResources().getDisplayMetrics().widthPixels / 2;
        int bottom = menu.getRootHeight();
        long t = SystemClock.uptimeMillis();
        touch(icon, t, MotionEvent.ACTION_DOWN, icon.getParams().x + 5, icon.getParams().y + 5);
        touch(icon, t, MotionEvent.ACTION_MOVE, x, bottom / 2);
        touch(icon, t, MotionEvent.ACTION_MOVE, x, bottom - 10);
        touch(icon, t, MotionEvent.ACTION_UP, x, bottom - 10);
        idle(300);
        Dialog question = ShadowDialog.getLatestDialog();
        System.out.println("example: icon dropped on the drop zone -> \""
                + ((TextView) question.findViewById(ResourceUtil.getViewId("confirm_message"))).getText() + "\" -> Hide");
        question.findViewById(ResourceUtil.getViewId("confirm_negative")).performClick();
        idle(300);
        System.out.println("example: float icon " + visibility(icon));

        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        menu.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[] { 24f, 9.8f, 0f })
                .setTimestamp(System.nanoTime()).build());
        idle(1000);
        System.out.println("example: phone shaken -> float icon " + visibility(icon));
    }

    private static View item(Activity game, String id) {
        return game.getWindow().getDecorView().findViewById(ResourceUtil.getViewId(id));
    }

    private static TextView cleanText(Activity game) {
        return (TextView) game.getWindow().getDecorView().findViewById(ResourceUtil.getViewId("clean_msg_text"));
    }

    private static String visibility(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void touch(View view, long downTime, int action, int x, int y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
