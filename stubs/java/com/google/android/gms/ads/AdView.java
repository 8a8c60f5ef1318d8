/*
 * STAND-IN for the ads SDK's banner view (ads are not served here): a plain frame that records
 * the last request it was asked to load and draws nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ads.RewardAdRequest;

public class AdView extends FrameLayout {
    public RewardAdRequest lastRequest;
    public String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void load(RewardAdRequest request) {
        // Only records it; the SDK's AdView fetches and shows a banner.
        this.lastRequest = request;
    }
}
