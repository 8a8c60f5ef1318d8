/*
 * STAND-IN for the ads SDK's user-consent information (not served here): no consent form applies
 * on this host, so once an update has been requested ads may be requested (isReady).
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import action.ActionCallback;

public final class ConsentState {
    private static ConsentState instance;
    private boolean updated;

    public static synchronized ConsentState getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentState();
        }
        return instance;
    }

    /** Asks for the consent status; the callback runs on the main thread once it is known. */
    public void requestUpdate(Activity activity, ActionCallback onUpdated) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Always succeeds and never needs a form; the consent SDK's update can fail or require
            // a form first.
            updated = true;
            onUpdated.onAction();
        });
    }

    public boolean isReady() {
        return updated;
    }
}
