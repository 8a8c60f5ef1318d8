package androidx.work.impl.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.alarm.AlarmScheduler;

import work.Logger2;

/**
 * A {@link BroadcastReceiver} that reschedules the alarm keeping track of force-stops
 * when it receives an {@link Intent} with the action {@code ACTION_FORCE_STOP_RESCHEDULE}.
 */
public class ForceStopRunnable$BroadcastReceiver extends BroadcastReceiver {

    public static final String TAG = Logger2.tagWithPrefix("ForceStopRunnable$Rcvr");

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("ACTION_FORCE_STOP_RESCHEDULE".equals(action)) {
                // The message is built and logged only when the configured level is VERBOSE or
                // lower.
                if (Logger2.get().loggingLevel <= Log.VERBOSE) Log.v(TAG, "Rescheduling alarm that keeps track of force-stops.");
                // Re-arming the alarm here keeps force-stop tracking alive; a null intent or any
                // other action leaves it untouched.
                AlarmScheduler.setAlarm(context);
            }
        }
    }
}
