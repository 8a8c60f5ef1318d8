/*
 * Runs the crash-guard start steps in a fixed order. It reruns the application's onCreate, starts
 * the BelveRa guard, and sets up a new instance of the same activity class from the same intent.
 * Only then does it pass an exception to the default uncaught-exception handler.
 */
package belvera.android.library;

import android.app.Activity;

import app.BaseApplication;

import java.util.function.Consumer;

import org.robolectric.Robolectric;

/**
 * For the start command (-Dstart.script): the prefs are seeded after the application was created,
 * so it is created again to read crash_guard and the guard is started as MainActivity starts it;
 * then the same screen is opened again and an exception reaches the uncaught-exception handler
 * while it is up.
 */
public class CrashGuardStartScript implements Consumer<Activity> {
    @Override
    public void accept(Activity activity) {
        ((BaseApplication) activity.getApplication()).onCreate();
        BelveRa.getInstance(activity).start();
        Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup();
        // The handler is called directly instead of throwing, so the exception reaches whatever
        // handler is the default at this point and the calling thread keeps running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("Crash guard start check"));
    }
}
