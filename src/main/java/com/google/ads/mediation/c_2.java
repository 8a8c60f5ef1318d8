package com.google.ads.mediation;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.eo0;
import com.google.android.gms.internal.ads.vp;

import e5.j;

import r4.k_2;

import w5.a0_2;

/**
 * Load callback that keeps the loaded ad on the adapter and forwards load failures to the
 * listener.
 */
public final class c_2 extends d5.b_2 {

    public final AbstractAdViewAdapter d;
    public final j e;

    public c_2(AbstractAdViewAdapter abstractAdViewAdapter, j jVar) {
        this.d = abstractAdViewAdapter;
        this.e = jVar;
    }

    @Override
    public final void b(k_2 adErrorInfo) {
        ((eo0) this.e).k(adErrorInfo);
    }

    @Override
    public final void d(Object obj) {
        // The incoming object must be a d5.a_2, or this cast throws ClassCastException.
        d5.a_2 interstitialAd = (d5.a_2) obj;
        AbstractAdViewAdapter adapter = this.d;
        // The ad is stored first, then gets a type-0 AdContentCallback, so its open and close events reach the
        // same listener.
        adapter.mInterstitialAd = interstitialAd;
        interstitialAd.b(new AdContentCallback(adapter, this.e));
        eo0 listener = (eo0) this.e;
        a0_2.d("#008 Must be called on the main UI thread.");
        c5.j.c("Adapter called onAdLoaded.");
        // Only RemoteException is caught; any other failure from the listener call propagates.
        try {
            // The remote call may throw RemoteException, which the shrunk interface does not declare
            if (false) {
                throw (RemoteException) null;
            }
            ((vp) listener.y).h();
        } catch (RemoteException remoteException) {
            c5.j.k("#007 Could not call remote method.", remoteException);
        }
    }
}
