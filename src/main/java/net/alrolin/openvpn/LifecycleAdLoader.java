package net.alrolin.openvpn;

import ads.RewardAdRequest;
import ads.RewardRequestBuilder;

import androidx.lifecycle.Lifecycle;

import interstitial.InterstitialLoader;

import xyz.dorlevex.app.R;

/**
 * Type 0 loads the banner and any other value loads an interstitial. Both are skipped when
 * the screen is below STARTED, and this class does not retry.
 */
public final class LifecycleAdLoader implements Runnable {

    public final int type;
    public final OpenVPNExpertClientActivity holder;

    public LifecycleAdLoader(OpenVPNExpertClientActivity openVPNExpertClientActivity, int type) {
        this.type = type;
        this.holder = openVPNExpertClientActivity;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // Only while the screen is at least STARTED.
                if (this.holder.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    this.holder.bannerView.load(new RewardAdRequest(new RewardRequestBuilder(4)));
                    return;
                }
                return;
            default:
                if (this.holder.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    // The load result goes to InterstitialLoadHandler type 1.
                    InterstitialLoader.load(this.holder, this.holder.getString(R.string.interstitial_ad_unit_id), new RewardAdRequest(new RewardRequestBuilder(4)), new InterstitialLoadHandler(this.holder, 1));
                    return;
                }
                return;
        }
    }
}
