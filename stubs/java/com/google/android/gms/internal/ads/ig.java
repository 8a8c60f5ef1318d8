/*
 * STAND-IN for the ads SDK's app-open ad (ads are not served here), under the name the code uses.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

import adloader.AdLoadListener;
import adloader.LoadedAd;

import ads.RewardAdRequest;

public final class ig extends LoadedAd {
    public ig(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, RewardAdRequest request, AdLoadListener listener) {
        deliver(adUnitId, listener, new ig(adUnitId));
    }
}
