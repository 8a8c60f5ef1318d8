/*
 * Carries only the type-0 branch of the merged callback. With code 0, a() and e() forward the
 * close and open events to the vp held in the eo0 listener's y field. Each event runs under the
 * same main-thread check, log line and RemoteException guard. Every other code, and every call to
 * c(), returns here without any effect.
 */
package com.google.ads.mediation;

// Library cases of AdContentCallback: the cases that nothing in the app creates, kept out of
// the build (pom excludes), the built AdContentCallback holds the app's cases.

import android.os.RemoteException;

import app.VIPAccessControlActivity;

import app.ui3.ActivityCallback;

import com.google.android.gms.internal.ads.eo0;
import com.google.android.gms.internal.ads.vp;

import e5.j;

import net.alrolin.openvpn.InterstitialAdLoadCallback;

import r4.t_2;

import w5.a0_2;

/**
 * One class serving five callback owners. d picks the branch, and e holds the matching owner
 * object.
 */
public final class AdContentCallbackLibraryCases extends t_2 {
    // Selects which of the merged callback behaviours this instance runs
    public final int code;
    /**
     * The type of target depends on code: 0 is j, 1 is VIPAccessControlActivity, 2 is ActivityCallback, 3
     * and 4 are InterstitialAdLoadCallback.
     */
    public final Object target;

    /**
     * Only jVar is kept; this constructor always builds the type-0 variant.
     */
    public AdContentCallbackLibraryCases(AbstractAdViewAdapter abstractAdViewAdapter, j jVar) {
        this.code = 0;
        this.target = jVar;
    }

    /**
     * Any type is accepted, but only type 0 has behaviour in this class.
     */
    public AdContentCallbackLibraryCases(int type, Object obj) {
        this.code = type;
        this.target = obj;
    }

    @Override
    public final void a() {
        // Any d other than 0 to 3 falls to the default, which casts e as the expert activity's
        // callback.
        switch (this.code) {
            case 0:
                // target is declared as j but must actually be an eo0, or this cast throws a
                // ClassCastException.
                eo0 listener = (eo0) ((j) this.target);
                // The main-thread message goes to a0_2.d before the log line and before the remote
                // call.
                a0_2.d("#008 Must be called on the main UI thread.");
                c5.j.c("Adapter called onAdClosed.");
                try {
                    // The remote call may throw RemoteException, which the shrunk interface does not declare
                    if (false) {
                        throw (RemoteException) null;
                    }
                    ((vp) listener.y).d();
                } catch (RemoteException remoteException) {
                    // A failing remote call is only logged. The event is not retried, and a()
                    // still returns normally.
                    c5.j.k("#007 Could not call remote method.", remoteException);
                }
                return;
            // case 1 (VIP servers unlock after the ad): in AdContentCallback
            // case 2 (hotspot reward ad reset): in AdContentCallback
            // case 3 (basic screen interstitial reschedule): in AdContentCallback
            // default (expert screen interstitial reschedule and refresh): in AdContentCallback
        }
    }

    @Override
    public void c() {
        // There is no default and no case 0, so type 0 does nothing here, unlike in a() and e().
        switch (this.code) {
            // cases 1-4 (VIP, hotspot, basic and expert show failure): in AdContentCallback
        }
    }

    @Override
    public void e() {
        // Only type 0 acts here; every other type ignores this event.
        switch (this.code) {
            case 0:
                // This follows the same sequence as a()'s case 0, except that it logs onAdOpened
                // and calls j() on the vp instead of d().
                eo0 listener = (eo0) ((j) this.target);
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
