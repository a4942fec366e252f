// Stand-in for the Facebook SDK (com.facebook): routes activity results to registered callbacks.
// The stand-in LoginManager reports its outcome directly, so results passed here are only
// recorded as handled when a callback waits for them.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }

    /** Keeps one handler per request code, as the real implementation does. */
    class CallbackManagerImpl implements CallbackManager {
        public interface Callback {
            boolean onActivityResult(int resultCode, Intent data);
        }

        private final Map<Integer, Callback> callbacks = new HashMap<Integer, Callback>();

        public void registerCallback(int requestCode, Callback callback) {
            callbacks.put(requestCode, callback);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // With no handler for the code this stub gives false; the Facebook SDK would still try
            // static callbacks registered for that code.
            Callback callback = callbacks.get(requestCode);
            return callback != null && callback.onActivityResult(resultCode, data);
        }
    }
}
