/*
 * A minimal host activity shows one text view, starts the SDK singleton once in onCreate with a
 * listener that only prints login, logout and cancel events, and forwards resume, pause, destroy
 * and activity results to that same singleton. The gateway address is read from the launching
 * intent, so whoever starts the activity decides which server the SDK talks to.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bralaro.account.po.MobUser;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.sdks.game.BralaRoSDKListener;

/**
 * The example game: the game's part and no more. It starts the SDK with its client id and the
 * gateway address it is given, prints what the SDK reports, and passes its lifecycle on.
 */
public class ExampleGameActivity extends Activity {
    /**
     * Intent extra key read in onCreate; when the extra is absent, getStringExtra yields null and
     * that null is what start receives as the gateway.
     */
    public static final String EXTRA_GATEWAY = "gateway";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView screen = new TextView(this);
        screen.setText("Example game");
        setContentView(screen);
        // start takes, in order, the activity, the listener, the client id string and the gateway
        // address.
        BralaRoSDK.getInstance().start(this, new BralaRoSDKListener() {
            @Override
            public void didLoginSuccess(MobUser mobUser) {
                System.out.println("game: didLoginSuccess " + mobUser.getUserid() + " " + mobUser.getEmail());
            }

            @Override
            public void didLogout() {
                System.out.println("game: didLogout");
            }

            @Override
            public void didCancel() {
                System.out.println("game: didCancel");
            }
        }, "1001", getIntent().getStringExtra(EXTRA_GATEWAY));
    }

    @Override
    protected void onResume() {
        super.onResume();
        BralaRoSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        // The SDK is told before the superclass call on pause and destroy, and after it on resume,
        // so its work stays inside the span in which the activity is running.
        BralaRoSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        BralaRoSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaching this activity is forwarded unfiltered, so the SDK sees all request
        // codes, not only its own.
        BralaRoSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
