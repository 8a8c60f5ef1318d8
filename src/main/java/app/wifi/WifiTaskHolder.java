/*
 * Captures a context and its ConnectivityManager once at construction, so callers read both from
 * final fields without looking the service up again.
 */
package app.wifi;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Holds what HotspotIntentService needs for the tethering calls: the service itself (primary)
 * and its ConnectivityManager (secondary).
 */
public final class WifiTaskHolder {
    public final Context primary;
    public final Object secondary;

    public WifiTaskHolder( Context context ) {
        this.primary = context;
        this.secondary = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
    }
}
