package net.alrolin.openvpn;

import ads.RewardAdRequest;
import ads.RewardRequestBuilder;

import androidx.lifecycle.e0_2;
import androidx.lifecycle.n_2;

import com.google.android.gms.internal.ads.mo;

import interstitial.InterstitialLoader;

import xyz.dorlevex.app.R;

/**
 * Type 0 loads the banner and any other value loads an interstitial. Both are skipped when
 * e0_2.F.C.c is below STARTED, and this class does not retry.
 */
public final class LifecycleAdLoader implements Runnable {

    public final int type;
    public final OpenVPNExpertClientActivity holder;

    public LifecycleAdLoader(OpenVPNExpertClientActivity openVPNExpertClientActivity, int i) {
        this.type = i;
        this.holder = openVPNExpertClientActivity;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // compareTo is at least 0 only at STARTED or a later state.
                if (e0_2.F.C.c.compareTo(n_2.STARTED) >= 0) {
                    this.holder.bannerView.load(new RewardAdRequest(new RewardRequestBuilder(4)));
                    return;
                }
                return;
            default:
                if (e0_2.F.C.c.compareTo(n_2.STARTED) >= 0) {
                    mo companion = OpenVPNExpertClientActivity.companion;
                    OpenVPNExpertClientActivity openVPNExpertClientActivity = this.holder;
                    String string = openVPNExpertClientActivity.getString(R.string.interstitial_ad_unit_id);
                    RewardRequestBuilder builder = new RewardRequestBuilder(4);
                    // The load result goes to InterstitialAdLoadCallback type 1.
                    InterstitialLoader.load(openVPNExpertClientActivity, string, new RewardAdRequest(builder), new InterstitialAdLoadCallback(openVPNExpertClientActivity, 1));
                    return;
                }
                return;
        }
    }
}
