/*
 * STAND-IN for a loaded full-screen ad of the ads SDK (ads are not served here). Each ad shows
 * once: show() reports "shown" and then "dismissed" to the content callback (nothing is drawn);
 * a second show() reports "failed to show".
 */
package adloader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import r4.t_2;

public abstract class LoadedAd {
    public final String adUnitId;
    public t_2 contentCallback;
    public boolean shown;

    protected LoadedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setContentCallback(t_2 callback) {
        this.contentCallback = callback;
    }

    public void show(Activity activity) {
        final t_2 callback = contentCallback;
        if (shown || activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.c();
            }
            return;
        }
        shown = true;
        onShown(activity);
        if (callback != null) {
            callback.e();
            // The second callback is posted right after the first, since nothing stays on screen;
            // a real full-screen ad reports dismissal only when the user closes it.
            new Handler(Looper.getMainLooper()).post(callback::a);
        }
    }

    /** What the ad does while it is on screen (a rewarded ad grants its reward here). */
    protected void onShown(Activity activity) {
    }

    /** Delivers a load on the main thread: an empty ad unit id gets no ad (code 3). */
    public static void deliver(String adUnitId, AdLoadListener listener, LoadedAd ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onLoadFailed(new ads.AdErrorInfo(3, "No ad to show."));
            } else {
                listener.onLoaded(ad);
            }
        });
    }
}
