/*
 * STAND-IN for the ads SDK's rewarded ad (ads are not served here), under the name the code
 * uses: a(...) loads one, b(activity, listener) shows it, and only showing grants the reward
 * (one unit of the ad unit's reward; the system property ads.reward.amount sets another amount).
 */
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;

import adloader.AdLoadListener;
import adloader.LoadedAd;

import ads.RewardAdRequest;

import r4.RewardListener;

public final class wt extends LoadedAd {
    public RewardListener rewardListener;

    public wt(String adUnitId) {
        super(adUnitId);
    }

    public static void a(Context context, String adUnitId, RewardAdRequest request, AdLoadListener listener) {
        deliver(adUnitId, listener, new wt(adUnitId));
    }

    public void b(Activity activity, RewardListener listener) {
        this.rewardListener = listener;
        show(activity);
    }

    @Override
    protected void onShown(Activity activity) {
        if (rewardListener != null) {
            // Granted as soon as the ad shows, while the SDK grants it only once the user has
            // watched enough.
            rewardListener.onRewardEarned(new ei0(Integer.getInteger("ads.reward.amount", 1), "reward"));
        }
    }
}
