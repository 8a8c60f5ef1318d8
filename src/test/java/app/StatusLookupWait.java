/*
 * Holds the start run on ConnectionStatusActivity until its progress bar stops being visible,
 * alternating simulated main-looper time with real sleeps.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.function.Consumer;

/**
 * Start script (-Dstart.script=app.StatusLookupWait): the address lookup answers from Volley's
 * network thread in real time, so the main looper is run until the screen leaves its progress bar.
 */
public final class StatusLookupWait implements Consumer<Activity> {
    @Override
    public void accept(Activity activity) {
        ConnectionStatusActivity status = (ConnectionStatusActivity) activity;
        // The loop is capped at 200 rounds, about 10 s of looper time and at least 4 s of real
        // sleep. If the bar is still showing after that, the script returns without failing.
        for (int i = 0; i < 200 && status.progressBar.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep gives the network thread time to post its answer, which idling
                // the looper alone does not wait for.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
