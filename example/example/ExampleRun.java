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
 * servers on this machine, prints what the SDK reports, and writes the screen to
 * target/example.png. Started by the README's example command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExampleRun {

    @Test
    public void run() throws Exception {
        GameServer server = new GameServer().start();
        PushServer push = new PushServer().start();
        server.setPushUrl(push.getUrl());
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class)
                    .putExtra(ExampleGameActivity.EXTRA_GATEWAY, server.getBaseUrl());
            ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class, intent).setup().visible().get();
            TestUtil.idleUntil(() -> ServerConfig.getLoginUrl().length() > 0);
            System.out.println("example: SDK started, server addresses: login=" + ServerConfig.getLoginUrl()
                    + " api=" + ServerConfig.getApiUrl() + " pay=" + ServerConfig.getPayUrl()
                    + " forum=" + ServerConfig.getForumApiUrl() + " push=" + ServerConfig.getPushUrl()
                    + " websocket=" + ServerConfig.getWebSocketUrl());

            ExamplePush.run(push); // push: a notification and an event from the push server
            ExamplePopup.setup(server); // popup: a welcome ad and an exit ad on the server before login
            ExampleLogin.run(game); // login: a malformed email, register, log out, log in again with it
            ExamplePopup.run(game); // popup (right after login: its ad opens then): the ad, the exit ad, continue

            ExampleAccount.run(game, push, server); // account (after popup: its ad comes right after login): two pushed messages read, the profile page, switch account, log in again
            ExamplePay.run(game, server); // pay: coins twice (too few the second time), a top-up on a channel's page
            ExampleIab.run(game, server); // iab: an item through Google Play, left unpaid
            ExampleFacebook.run(game, server); // facebook: a share, an invite from the picker, the dialog's pages
            ExampleCommunity.run(game, server); // community: follow from the battle rank, a profile, the avatar, a message
            ExampleFloatMenu.run(game); // floatmenu: the icon, each menu item, the drop zone, hide and shake back
            BralaRoSDK.getInstance().popLoginView();
            TestUtil.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
            System.out.println("example: login dialog open");
            screenshot(game, new File("target/example.png"));
            ExamplePopup.exit(game); // popup, last: the exit ad again, and exit
        } finally {
            push.stop();
            server.stop();
        }
    }

    /** The game's window with the SDK's open dialogs drawn over it. */
    static void screenshot(ExampleGameActivity game, File file) throws Exception {
        int width = game.getResources().getDisplayMetrics().widthPixels;
        int height = game.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(game.getWindow().getDecorView(), canvas, width, height, false);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                draw(dialog.getWindow().getDecorView(), canvas, width, height, true);
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("example: screen written to " + file.getPath());
    }

    private static void draw(View root, Canvas canvas, int width, int height, boolean centered) {
        root.measure(View.MeasureSpec.makeMeasureSpec(width, centered ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, centered ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        canvas.save();
        if (centered) {
            canvas.translate((width - root.getMeasuredWidth()) / 2f, (height - root.getMeasuredHeight()) / 2f);
        }
        root.draw(canvas);
        canvas.restore();
    }
}
