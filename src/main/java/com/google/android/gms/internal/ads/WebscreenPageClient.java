/*
 * Drives WebscreenActivity's address text and progress bar from the WebView's page start and page
 * finish events.
 */
package com.google.android.gms.internal.ads;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.WebscreenActivity;

/**
 * Page client picked by code. 2: WebscreenActivity's WebView; pages load inside it, the site link
 * shows the page's address and the progress bar shows while a page loads.
 */
public final class WebscreenPageClient extends WebViewClient {
    public final int code;
    public final Object target;

    public WebscreenPageClient(int code, Object target) {
        this.code = code;
        this.target = target;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Both callbacks cast target to WebscreenActivity whatever code holds, so target must
        // always be one.
        WebscreenActivity activity = (WebscreenActivity) target;
        // siteLink shows the URL that the page load started with; onPageFinished leaves the text
        // as it is.
        activity.siteLink.setText(url);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        WebscreenActivity activity = (WebscreenActivity) target;
        // The bar is hidden only here. Its visibility is independent of the progress value that
        // WebscreenChromeClient sets.
        activity.progressBar.setVisibility(View.GONE);
    }
}
