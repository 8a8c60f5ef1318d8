/*
 * Broadcast receiver whose behavior is chosen by the integer kind fixed at construction, with
 * target holding the object that branch acts on. For kind 11 it treats target as a HotspotActivity
 * and, on a hotspot state change broadcast, switches the tether menu icon and, when the
 * proxy_server_control preference is set, stores proxy_enable and asks the activity to refresh its
 * proxy state. Any other kind ignores every broadcast.
 */
package app.crashreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Objects;

import app.AppConstant;

import hotspot.HotspotActivity;

import xyz.dorlevex.app.R;

public final class EventReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 11:
                // The cast runs before the action check, so on kind 11 a target that is not a
                // HotspotActivity throws ClassCastException on any broadcast.
                HotspotActivity activity = (HotspotActivity) target;
                if (Objects.equals(intent.getAction(), "android.net.wifi.WIFI_AP_STATE_CHANGED")) {
                    boolean tetherState = false;
                    // A missing wifi_state extra reads as 0. Only a value equal to
                    // AppConstant.WIFI_AP_STATE_ENABLED counts as tethering on.
                    int tetherStatus = intent.getIntExtra("wifi_state", 0);
                    // When the menu item is null only the icon update is skipped; the preference
                    // logic below still runs.
                    if (activity.tetherMenuItem != null) {
                        activity.tetherMenuItem.setIcon(context.getDrawable(
                            (tetherStatus == AppConstant.WIFI_AP_STATE_ENABLED) ? R.drawable.ic_tethering_on : R.drawable.ic_tethering_off));
                    }
                    if (activity.tetherPrefs.getBoolean("proxy_server_control", false)) {
                        // An enabled hotspot state stores true, and every other state writes
                        // false, so turning the hotspot off also turns the proxy off.
                        tetherState = tetherStatus == AppConstant.WIFI_AP_STATE_ENABLED;
                        // apply() updates the in-memory preferences at once, so updateProxyState
                        // on the next line already reads the new value.
                        activity.appPrefs.edit().putBoolean("proxy_enable", tetherState).apply();
                        activity.updateProxyState();
                    }
                }
                break;
        }
    }

    public EventReceiver(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }
}
