/*
 * STAND-IN for the ads SDK's interstitial ad (ads are not served here), under the name the code
 * uses; interstitial.InterstitialLoader loads it.
 */
package com.google.android.gms.internal.ads;

import adloader.LoadedAd;

public final class mo extends LoadedAd {
    public mo(String adUnitId) {
        super(adUnitId);
    }
}
