/*
 * Static helper with no instances; the banner request is made even when show is false, so only the
 * visibility of the ads area depends on that flag.
 */
package helpers;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import ads.RewardAdRequest;
import ads.RewardRequestBuilder;

import com.google.android.gms.ads.AdView;

/** Ads shared by the screens. */
public final class ServiceHelper {
    private ServiceHelper() {
    }

    /** Requests a banner for adView; the ads area shows while show is true. */
    public static void loadBannerAd(Activity activity, AdView adView, FrameLayout adsLayout, boolean show) {
        adsLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        adView.load(new RewardAdRequest(new RewardRequestBuilder(4)));
    }
}
