/*
 * Receives the outcome of an ad load and hands it to the screen that asked for it, chosen by kind:
 * 0 means a VIPAccessControlActivity and any other value a HotspotActivity. On success the loaded
 * object, cast to wt, is stored in the screen's rewardedAd field and the waiting layout is swapped
 * for the ready layout. On failure the screen's reset method runs instead.
 */
package app.ui3;

import android.view.View;

import adloader.AdLoadListener;

import ads.AdErrorInfo;

import app.VIPAccessControlActivity;

import base.BaseActivity;

import com.google.ads.mediation.AdContentCallback;
import com.google.android.gms.internal.ads.wt;

import hotspot.HotspotActivity;

public final class ActivityCallback extends AdLoadListener
{
    public final int kind;
    public final BaseActivity target;

    public ActivityCallback( BaseActivity target, int kind )
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLoaded( Object o )
    {
        // The cast of target follows kind, so a kind that does not match the activity passed to
        // the constructor throws ClassCastException here.
        switch( kind )
        {
            case 0:
            {
                wt rewardedAd = ( wt ) o;
                VIPAccessControlActivity target = ( VIPAccessControlActivity ) this.target;
                target.rewardedAd = rewardedAd;
                target.rewardAdsWaitingLayout.setVisibility( View.GONE );
                target.rewardAdsReadyLayout.setVisibility( View.VISIBLE );
            } break;

            default:
            {
                wt rewardedAd = ( wt ) o;
                HotspotActivity target = ( HotspotActivity ) this.target;
                target.rewardedAd = rewardedAd;
                // Only the hotspot path attaches a content callback, built with tag 2 and this
                // listener; the VIP path sets none.
                rewardedAd.setContentCallback( new AdContentCallback( 2, this ) );
                target.rewardAdsWaitingLayout.setVisibility( View.GONE );
                target.rewardAdsReadyLayout.setVisibility( View.VISIBLE );
            }
        }
    }

    @Override
    public final void onLoadFailed( AdErrorInfo error )
    {
        switch( kind )
        {
            case 0:
            {
                VIPAccessControlActivity target = ( VIPAccessControlActivity ) this.target;
                target.resetRewardAd();
            } break;

            default:
            {
                // The hotspot reset is a static method that takes the activity, unlike the VIP
                // screen's instance method.
                HotspotActivity.resetRewardAd( (HotspotActivity) this.target );
            }
        }
    }
}
