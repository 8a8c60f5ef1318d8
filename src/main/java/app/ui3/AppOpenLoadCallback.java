/*
 * Load callback that stores a loaded app-open ad on GMSAppOpenManager along with the current time.
 * A failed load leaves the manager untouched.
 */
package app.ui3;

import app.GMSAppOpenManager;

import callbacks.LoadCallback;

import com.google.android.gms.internal.ads.ig;

import java.util.Date;

import ads.AdErrorInfo;

public final class AppOpenLoadCallback extends LoadCallback {

    public final GMSAppOpenManager manager;

    public AppOpenLoadCallback(GMSAppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onLoadFailed(AdErrorInfo errorInfo) {
        // no-op
    }

    @Override
    public final void onLoaded(Object appOpenAd) {
        manager.appOpenAd = (ig) appOpenAd;
        // The load time is in epoch milliseconds and is set right after the ad.
        manager.loadTime = (new Date()).getTime();
    }
}
