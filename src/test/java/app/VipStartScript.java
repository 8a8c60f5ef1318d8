/*
 * Performs two steps in order on the VIP screen. It clicks watch_ads_to_access, then builds a
 * CallbackHost from 3, the activity and the vip_swipe_refresh layout and calls its onRefresh
 * directly, without a pull gesture.
 */
package app;

import android.app.Activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callbacks.CallbackHost;

import java.util.function.Consumer;

/**
 * For the start command (-Dstart.script): watches the loaded rewarded ad on the VIP screen, then
 * pulls to refresh (the screen's refresh listener) so the sync brings the new expiry.
 */
public class VipStartScript implements Consumer<Activity> {
    @Override
    public void accept(Activity activity) {
        activity.findViewById(xyz.dorlevex.app.R.id.watch_ads_to_access).performClick();
        SwipeRefreshLayout swipe = activity.findViewById(xyz.dorlevex.app.R.id.vip_swipe_refresh);
        // Runs after the click so the sync sees the credits the ad added.
        new CallbackHost(3, activity, swipe).onRefresh();
    }
}
