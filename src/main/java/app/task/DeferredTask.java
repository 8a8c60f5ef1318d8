/*
 * Holds a task id and a target object, and on run picks by id which screen's ad to load; ids other
 * than 18, 19 and 22 do nothing. Each case first checks that the target's lifecycle has reached
 * STARTED. It then casts the target to the expected activity, reads an ad unit id from string
 * resources and starts the load with a callback bound to that activity. The target must be a
 * LifecycleOwner of the class its case expects, or the cast throws.
 */
package app.task;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.VIPAccessControlActivity;
import app.ui3.ActivityCallback;

import com.google.android.gms.internal.ads.wt;

import hotspot.HotspotActivity;

import interstitial.InterstitialLoader;

import net.alrolin.openvpn.InterstitialLoadHandler;
import net.alrolin.openvpn.OpenVPNBasicClientActivity;

import xyz.dorlevex.app.R;

/** Runs one of several posted actions on its target, selected by the task id. */
public final class DeferredTask implements Runnable {

    public final int taskId;
    /**
     * Held as Object so one task type can serve different activities; each case casts it.
     */
    public final Object target;

    public DeferredTask(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 18:
                // The ad loads only if the target screen is at least STARTED. Otherwise the request
                // is dropped, not retried.
                if (((LifecycleOwner) target).getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
                    VIPAccessControlActivity activity = (VIPAccessControlActivity) target;
                    String vipAdUnitId = activity.getString(R.string.vip_reward_ad_unit_id);
                    ActivityCallback vipAdLoadCallback = new ActivityCallback(activity, 0);
                    ads.RewardAdRequest request = new ads.RewardAdRequest(new ads.RewardRequestBuilder(4));
                    wt.a(activity, vipAdUnitId, request, vipAdLoadCallback);
                    return;
                }
                return;
            case 19:
                // As in case 18, a target below STARTED drops the load; the callback's second
                // argument here is 1 rather than 0.
                if (((LifecycleOwner) target).getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
                    HotspotActivity hotspotActivity = (HotspotActivity) target;
                    String hotspotAdUnitId = hotspotActivity.getString(R.string.hotspot_reward_ad_unit_id);
                    ActivityCallback rewardAdLoadCallback = new ActivityCallback(hotspotActivity, 1);
                    ads.RewardAdRequest hotspotAdRequest = new ads.RewardAdRequest(new ads.RewardRequestBuilder(4));
                    wt.a(hotspotActivity, hotspotAdUnitId, hotspotAdRequest, rewardAdLoadCallback);
                    return;
                }
                return;
            case 22:
                if (((LifecycleOwner) target).getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
                    OpenVPNBasicClientActivity vpnActivity = (OpenVPNBasicClientActivity) target;
                    String interstitialAdUnitId = vpnActivity.getString(R.string.interstitial_ad_unit_id);
                    ads.RewardRequestBuilder requestBuilder = new ads.RewardRequestBuilder(4);
                    // Unlike cases 18 and 19, this loads an interstitial through
                    // InterstitialLoader rather than a reward ad through wt.a.
                    InterstitialLoader.load(vpnActivity, interstitialAdUnitId, new ads.RewardAdRequest(requestBuilder), new InterstitialLoadHandler(vpnActivity, 0));
                    return;
                }
                return;
        }
    }
}
