/*
 * Routes ad events from t_2 to one of several screens. The code fixed in the constructor picks the
 * branch, and target must be the object that branch casts to. a() and c() share the hotspot and
 * interstitial branches. Each interstitial screen clears its static ad reference and keeps one
 * adReloadTask pending on its adHandler, 5 s out. The VIP branch differs: a() unlocks the servers
 * or reports them unlocked, while c() hands the failure to the activity. A target of the wrong
 * type fails only when the event arrives, with a ClassCastException.
 */
package com.google.ads.mediation;

import app.AppHelper;
import app.VIPAccessControlActivity;

import app.ui3.ActivityCallback;

import hotspot.HotspotActivity;

import net.alrolin.openvpn.OpenVPNBasicClientActivity;
import net.alrolin.openvpn.OpenVPNExpertClientActivity;
import net.alrolin.openvpn.InterstitialLoadHandler;

import r4.t_2;

import xyz.dorlevex.app.R;

/**
 * One class serving four callback owners. d picks the branch, and e holds the matching owner
 * object.
 */
public final class AdContentCallback extends t_2 {
    // Selects which of the merged callback behaviours this instance runs
    public final int code;
    /**
     * The type of target depends on code: 1 is VIPAccessControlActivity, 2 is ActivityCallback, 3 and 4
     * are InterstitialLoadHandler.
     */
    public final Object target;

    /**
     * type and target are stored as given; nothing checks that they fit each other.
     */
    public AdContentCallback(int type, Object target) {
        this.code = type;
        this.target = target;
    }

    /**
     * Runs on t_2's a() event. Code 4 and any unknown code reach the default branch.
     */
    @Override
    public final void a() {
        // Any d other than 1 to 3 falls to the default, which casts e as the expert activity's
        // callback.
        switch (this.code) {
            case 1:
                VIPAccessControlActivity vipActivity = (VIPAccessControlActivity) this.target;
                // When PKEY_29 is set, only the unlocked notice is shown; otherwise the servers
                // are unlocked here.
                boolean alreadyUnlocked = vipActivity.prefs.getBoolean("PKEY_29", false);
                if (alreadyUnlocked) {
                    AppHelper.showBottomSheet(vipActivity, "Unlocking VIP Servers...", vipActivity.getString(R.string.vip_server_unlocked));
                    return;
                } else {
                    vipActivity.unlockVipServers();
                    return;
                }
            case 2:
                // The ActivityCallback wrapper's own target must be a HotspotActivity. The same
                // reset also runs from c().
                HotspotActivity.resetRewardAd((HotspotActivity) ((ActivityCallback) this.target).target);
                return;
            case 3:
                // The static ad reference is cleared before the delayed task is rescheduled.
                OpenVPNBasicClientActivity.interstitialAd = null;
                OpenVPNBasicClientActivity openVPNBasicClientActivity = (OpenVPNBasicClientActivity) ((InterstitialLoadHandler) this.target).activity;
                // Removing before posting keeps a single pending adReloadTask, which runs 5000 ms
                // (5 s) from now.
                openVPNBasicClientActivity.adHandler.removeCallbacks(openVPNBasicClientActivity.adReloadTask);
                openVPNBasicClientActivity.adHandler.postDelayed(openVPNBasicClientActivity.adReloadTask, 5000);
                return;
            default:
                // This mirrors case 3 for the expert screen's static field and handler, and it
                // clears the field before rescheduling.
                OpenVPNExpertClientActivity.loadedInterstitial = null;
                OpenVPNExpertClientActivity openVPNExpertClientActivity = (OpenVPNExpertClientActivity) ((InterstitialLoadHandler) this.target).activity;
                openVPNExpertClientActivity.adHandler.removeCallbacks(openVPNExpertClientActivity.adReloadTask);
                openVPNExpertClientActivity.adHandler.postDelayed(openVPNExpertClientActivity.adReloadTask, 5000);
                // Only the expert activity refreshes after a close, and only when shouldRefresh()
                // returns true.
                if (openVPNExpertClientActivity.shouldRefresh()) {
                    openVPNExpertClientActivity.refresh(true);
                    return;
                }
                return;
        }
    }

    /**
     * Runs on t_2's c() event. Unlike a(), there is no default here, so codes outside 1 to 4 do
     * nothing.
     */
    @Override
    public void c() {
        switch (this.code) {
            // The VIP screen handles the failure itself, and PKEY_29 is not consulted on this
            // path.
            case 1:
                ((VIPAccessControlActivity) this.target).onAdShowFailed();
                return;
            case 2:
                HotspotActivity.resetRewardAd((HotspotActivity) ((ActivityCallback) this.target).target);
                return;
            case 3:
                // This repeats a()'s basic-screen branch exactly: it clears the static ad, then
                // keeps a single adReloadTask pending 5000 ms out.
                OpenVPNBasicClientActivity.interstitialAd = null;
                OpenVPNBasicClientActivity openVPNBasicClientActivity = (OpenVPNBasicClientActivity) ((InterstitialLoadHandler) this.target).activity;
                openVPNBasicClientActivity.adHandler.removeCallbacks(openVPNBasicClientActivity.adReloadTask);
                openVPNBasicClientActivity.adHandler.postDelayed(openVPNBasicClientActivity.adReloadTask, 5000);
                return;
            // Same 5 s reschedule as in a(), but with no refresh check after a show failure.
            case 4:
                OpenVPNExpertClientActivity.loadedInterstitial = null;
                OpenVPNExpertClientActivity openVPNExpertClientActivity = (OpenVPNExpertClientActivity) ((InterstitialLoadHandler) this.target).activity;
                openVPNExpertClientActivity.adHandler.removeCallbacks(openVPNExpertClientActivity.adReloadTask);
                openVPNExpertClientActivity.adHandler.postDelayed(openVPNExpertClientActivity.adReloadTask, 5000);
                return;
        }
    }
}
