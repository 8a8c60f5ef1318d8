/*
 * Receives the outcome of an interstitial ad load for the basic activity (mode 0) or the expert
 * activity (other modes). On success it stores the ad in that activity class's static slot and
 * attaches a content callback built with code 3 or 4 and this handler. On failure it clears the
 * slot and reschedules the activity's reload task. Because the slots are static, the stored ad is
 * shared by all instances of that activity class.
 */
package net.alrolin.openvpn;

import ads.AdErrorInfo;
import adloader.AdLoadListener;
import adloader.LoadedAd;

import com.google.android.gms.internal.ads.mo;

public final class InterstitialLoadHandler extends AdLoadListener {
    public final int mode;
    public final VpnConnectionEntry activity;

    public InterstitialLoadHandler(VpnConnectionEntry vpnConnectionEntry, int mode) {
        super();
        this.mode = mode;
        this.activity = vpnConnectionEntry;
    }

    @Override
    public final void onLoadFailed(AdErrorInfo error) {
        switch (mode) {
            case 0:
                OpenVPNBasicClientActivity.interstitialAd = null;

                OpenVPNBasicClientActivity openVPNBasicClientActivity = (OpenVPNBasicClientActivity) activity;
                // Removing pending posts of the reload task first leaves one retry queued after
                // repeated failures, due 5 seconds after the latest failure.
                openVPNBasicClientActivity.adHandler.removeCallbacks(openVPNBasicClientActivity.adReloadTask);
                openVPNBasicClientActivity.adHandler.postDelayed(openVPNBasicClientActivity.adReloadTask, 5000L);
                return;
            default:
                OpenVPNExpertClientActivity.loadedInterstitial = null;

                OpenVPNExpertClientActivity openVPNExpertClientActivity = (OpenVPNExpertClientActivity) activity;
                openVPNExpertClientActivity.adHandler.removeCallbacks(openVPNExpertClientActivity.adReloadTask);
                openVPNExpertClientActivity.adHandler.postDelayed(openVPNExpertClientActivity.adReloadTask, 5000L);
                return;
        }
    }

    @Override
    public final void onLoaded(Object loadedAd) {
        switch (mode) {
            case 0: {
                LoadedAd ad = (LoadedAd) loadedAd;
                OpenVPNBasicClientActivity.interstitialAd = (mo) ad;
                ad.setContentCallback(new com.google.ads.mediation.AdContentCallback(3, this));
                return;
            }
            default: {
                LoadedAd ad = (LoadedAd) loadedAd;
                OpenVPNExpertClientActivity.loadedInterstitial = (mo) ad;
                ad.setContentCallback(new com.google.ads.mediation.AdContentCallback(4, this));
                return;
            }
        }
    }
}
