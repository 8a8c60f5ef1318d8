/*
 * STAND-IN for the ads SDK's interstitial loader (ads are not served here): hands an interstitial
 * (mo) for the ad unit to the listener on the main thread, or a load error for an empty unit id.
 */
package interstitial;

import android.content.Context;

import adloader.AdLoadListener;
import adloader.LoadedAd;

import ads.RewardAdRequest;

import com.google.android.gms.internal.ads.mo;

public final class InterstitialLoader {
    private InterstitialLoader() {
    }

    public static void load(Context context, String adUnitId, RewardAdRequest request, AdLoadListener listener) {
        // Context and request go unused; the SDK fetches with them.
        LoadedAd.deliver(adUnitId, listener, new mo(adUnitId));
    }
}
