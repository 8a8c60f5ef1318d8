package com.google.ads.mediation;

import android.os.RemoteException;

import app.AppHelper;
import app.VIPAccessControlActivity;

import app.ui3.ActivityCallback;

import com.google.android.gms.internal.ads.eo0;
import com.google.android.gms.internal.ads.vp;

import e5.j;

import hotspot.HotspotActivity;

import net.alrolin.openvpn.OpenVPNBasicClientActivity;
import net.alrolin.openvpn.OpenVPNExpertClientActivity;
import net.alrolin.openvpn.InterstitialAdLoadCallback;

import r4.t_2;

import w5.a0_2;

import xyz.dorlevex.app.R;

/**
 * One class serving five callback owners. d picks the branch, and e holds the matching owner
 * object.
 */
public final class d_2 extends t_2 {
    // Selects which of the merged callback behaviours this instance runs
    public final int d;
    /**
     * The type of e depends on d: 0 is j, 1 is VIPAccessControlActivity, 2 is ActivityCallback, 3
     * and 4 are InterstitialAdLoadCallback.
     */
    public final Object e;

    /**
     * Only jVar is kept; this constructor always builds the type-0 variant.
     */
    public d_2(AbstractAdViewAdapter abstractAdViewAdapter, j jVar) {
        this.d = 0;
        this.e = jVar;
    }

    public d_2(int type, Object obj) {
        this.d = type;
        this.e = obj;
    }

    @Override
    public final void a() {
        // Any d other than 0 to 3 falls to the default, which casts e as the expert activity's
        // callback.
        switch (this.d) {
            case 0:
                eo0 listener = (eo0) ((j) this.e);
                a0_2.d("#008 Must be called on the main UI thread.");
                c5.j.c("Adapter called onAdClosed.");
                try {
                    // The remote call may throw RemoteException, which the shrunk interface does not declare
                    if (false) {
                        throw (RemoteException) null;
                    }
                    ((vp) listener.y).d();
                } catch (RemoteException remoteException) {
                    c5.j.k("#007 Could not call remote method.", remoteException);
                }
                return;
            case 1:
                VIPAccessControlActivity vIPAccessControlActivity = (VIPAccessControlActivity) this.e;
                // When PKEY_29 is set, only the unlocked notice is shown; otherwise the servers
                // are unlocked here.
                boolean boolean_ = vIPAccessControlActivity.prefs.getBoolean("PKEY_29", false);
                if (boolean_) {
                    AppHelper.showBottomSheet(vIPAccessControlActivity, "Unlocking VIP Servers...", vIPAccessControlActivity.getString(R.string.vip_server_unlocked));
                    return;
                } else {
                    vIPAccessControlActivity.unlockVipServers();
                    return;
                }
            case 2:
                HotspotActivity.resetRewardAd((HotspotActivity) ((ActivityCallback) this.e).target);
                return;
            case 3:
                // The static ad reference is cleared before the delayed task is rescheduled.
                OpenVPNBasicClientActivity.interstitialAd = null;
                OpenVPNBasicClientActivity openVPNBasicClientActivity = (OpenVPNBasicClientActivity) ((InterstitialAdLoadCallback) this.e).activity;
                // Removing before posting keeps a single pending delayedTask, which runs 5000 ms
                // (5 s) from now.
                openVPNBasicClientActivity.handler.removeCallbacks(openVPNBasicClientActivity.delayedTask);
                openVPNBasicClientActivity.handler.postDelayed(openVPNBasicClientActivity.delayedTask, 5000);
                return;
            default:
                OpenVPNExpertClientActivity.interstitialAd = null;
                OpenVPNExpertClientActivity openVPNExpertClientActivity = (OpenVPNExpertClientActivity) ((InterstitialAdLoadCallback) this.e).activity;
                openVPNExpertClientActivity.handler.removeCallbacks(openVPNExpertClientActivity.delayedTask);
                openVPNExpertClientActivity.handler.postDelayed(openVPNExpertClientActivity.delayedTask, 5000);
                // Only the expert activity refreshes after a close, and only when shouldRefresh()
                // returns true.
                if (openVPNExpertClientActivity.shouldRefresh()) {
                    openVPNExpertClientActivity.refresh(true);
                    return;
                }
                return;
        }
    }

    @Override
    public void c() {
        // There is no default and no case 0, so type 0 does nothing here, unlike in a() and e().
        switch (this.d) {
            case 1:
                ((VIPAccessControlActivity) this.e).onAdShowFailed();
                return;
            case 2:
                HotspotActivity.resetRewardAd((HotspotActivity) ((ActivityCallback) this.e).target);
                return;
            case 3:
                OpenVPNBasicClientActivity.interstitialAd = null;
                OpenVPNBasicClientActivity openVPNBasicClientActivity = (OpenVPNBasicClientActivity) ((InterstitialAdLoadCallback) this.e).activity;
                openVPNBasicClientActivity.handler.removeCallbacks(openVPNBasicClientActivity.delayedTask);
                openVPNBasicClientActivity.handler.postDelayed(openVPNBasicClientActivity.delayedTask, 5000);
                return;
            // Same 5 s reschedule as in a(), but with no refresh check after a show failure.
            case 4:
                OpenVPNExpertClientActivity.interstitialAd = null;
                OpenVPNExpertClientActivity openVPNExpertClientActivity = (OpenVPNExpertClientActivity) ((InterstitialAdLoadCallback) this.e).activity;
                openVPNExpertClientActivity.handler.removeCallbacks(openVPNExpertClientActivity.delayedTask);
                openVPNExpertClientActivity.handler.postDelayed(openVPNExpertClientActivity.delayedTask, 5000);
                return;
        }
    }

    @Override
    public void e() {
        // Only type 0 acts here; every other type ignores this event.
        switch (this.d) {
            case 0:
                eo0 listener = (eo0) ((j) this.e);
                a0_2.d("#008 Must be called on the main UI thread.");
                c5.j.c("Adapter called onAdOpened.");
                try {
                    // The remote call may throw RemoteException, which the shrunk interface does not declare
                    if (false) {
                        throw (RemoteException) null;
                    }
                    ((vp) listener.y).j();
                } catch (RemoteException remoteException) {
                    c5.j.k("#007 Could not call remote method.", remoteException);
                }
                return;
        }
    }
}
