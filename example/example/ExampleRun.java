/*
 * Drives the example activity end to end. It starts a local GameServer and PushServer and points
 * the game server's push address at the push server. It then launches ExampleGameActivity with the
 * game server's base URL as gateway and waits until ServerConfig holds a login URL. Next it asks
 * the SDK for its login dialog and waits for it before saving a PNG. The servers are stopped in
 * finally, so a failed wait still frees them. screenshot and draw rebuild the picture by hand: the
 * activity's decor view is laid out full screen and each showing dialog is measured to fit and
 * centred over it.
 */
package example;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bralaro.net.ServerConfig;
import com.bralaro.sdks.game.BralaRoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.GameServer;
import standin.PushServer;
import standin.TestUtil;

/**
 * Runs the example game under Robolectric (its host here) against the stand-in game and push
 * servers on this machine: the game starts the SDK, which fetches the server addresses, then opens
 * the login dialog; the screen is written to target/example.png. Started by the README's example
 * command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExampleRun {

    @Test
    public void run() throws Exception {
        GameServer server = new GameServer().start();
        PushServer push = new PushServer().start();
        // Done before the launch, so the push address is in place before the SDK's first request
        // to this server.
        server.setPushUrl(push.getUrl());
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class)
                    .putExtra(ExampleGameActivity.EXTRA_GATEWAY, server.getBaseUrl());
            ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class, intent).setup().visible().get();
            // A login URL that is no longer empty is taken as the sign that the address fetch has
            // been applied.
            TestUtil.idleUntil(() -> ServerConfig.getLoginUrl().length() > 0);
            System.out.println("example: SDK started, server addresses: login=" + ServerConfig.getLoginUrl()
                    + " api=" + ServerConfig.getApiUrl() + " pay=" + ServerConfig.getPayUrl()
                    + " forum=" + ServerConfig.getForumApiUrl() + " push=" + ServerConfig.getPushUrl()
                    + " websocket=" + ServerConfig.getWebSocketUrl());

            // The dialog is requested only once the addresses are known.
            BralaRoSDK.getInstance().popLoginView();
            TestUtil.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
            System.out.println("example: login dialog open");
            screenshot(game, new File("target/example.png"));
        } finally {
            push.stop();
            server.stop();
        }
    }

    /** The game's window with the SDK's open dialogs drawn over it. */
    private static void screenshot(ExampleGameActivity game, File file) throws Exception {
        // The bitmap has the display's pixel size: with the w360dp-h640dp-xhdpi qualifiers that is
        // 360 and 640 dp at density 2, so 720 by 1280.
        int width = game.getResources().getDisplayMetrics().widthPixels;
        int height = game.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(game.getWindow().getDecorView(), canvas, width, height, false);
        // Dialogs are painted over the activity in the order ShadowDialog lists them, and any that
        // were dismissed are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                draw(dialog.getWindow().getDecorView(), canvas, width, height, true);
            }
        }
        // Creates the target directory if it is missing; the path given always has a parent part,
        // so getParentFile is not null here.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("example: screen written to " + file.getPath());
    }

    private static void draw(View root, Canvas canvas, int width, int height, boolean centered) {
        // Full-screen views get EXACTLY specs, while dialogs get AT_MOST so they shrink to their
        // content. For example, a dialog measured 600 by 400 on the 720 by 1280 canvas is shifted
        // by (60, 440).
        root.measure(View.MeasureSpec.makeMeasureSpec(width, centered ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, centered ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        // save and restore limit the translation to this one view, so the next dialog starts again
        // from the origin.
        canvas.save();
        if (centered) {
            canvas.translate((width - root.getMeasuredWidth()) / 2f, (height - root.getMeasuredHeight()) / 2f);
        }
        root.draw(canvas);
        canvas.restore();
    }
}
