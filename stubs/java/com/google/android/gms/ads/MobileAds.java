/*
 * STAND-IN for the ads SDK's initialisation (ads are not served here): a(context, listener)
 * marks the SDK started and tells the listener on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ui3.ActionDispatcher;

public final class MobileAds {
    public static volatile boolean initialized;

    private MobileAds() {
    }

    public static void a(Context context, ActionDispatcher listener) {
        initialized = true;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::dispatch);
        }
    }
}
