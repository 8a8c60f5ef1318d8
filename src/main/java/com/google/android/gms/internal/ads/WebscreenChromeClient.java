/*
 * Mirrors a WebView's load progress onto WebscreenActivity's progressBar.
 */
package com.google.android.gms.internal.ads;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.WebscreenActivity;

/** WebscreenActivity's chrome client: the progress bar follows the page's load progress. */
public final class WebscreenChromeClient extends WebChromeClient {
    public final WebscreenActivity activity;

    public WebscreenChromeClient(WebscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // newProgress runs from 0 to 100 and is applied unscaled, so the bar fills only when its
        // maximum is 100.
        activity.progressBar.setProgress(newProgress);
    }
}
