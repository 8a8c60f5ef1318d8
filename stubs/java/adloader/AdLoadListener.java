/*
 * STAND-IN for the ads SDK's load callback (ads are not served here): a load ends in exactly one
 * of the two calls, on the main thread.
 */
package adloader;

import ads.AdErrorInfo;

public abstract class AdLoadListener {
    public void onLoaded(Object loadedAd) {
    }

    public void onLoadFailed(AdErrorInfo error) {
    }
}
