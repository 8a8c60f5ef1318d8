/* STAND-IN for Firebase Crashlytics (not served): it only keeps the user id the app gives it. */
package com.google.firebase.crashlytics;

import com.google.firebase.crashlytics.internal.common.p_2;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    public final p_2 a = new p_2();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }
}
