/*
 * Turns an uncaught exception into a Record, then either shows the crash screen and kills the
 * process or passes the crash to the handler installed before. The decision reads configuration
 * and startedActivities from the BelveRa instance, which must be initialized for the screen to
 * show.
 */
package belvera.android.library;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import java.lang.ref.WeakReference;

/**
 * The uncaught-exception handler of the crash guard: it records the crash and, when the
 * configuration asks for it (a crash while an activity is started, or elsewhere, e.g. in a
 * service), opens {@link BelveRaActivity} with the stack trace and ends the process. A crash it
 * does not show goes on to the handler that was installed before it.
 */
abstract class CrashReporter extends ContextHolder implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    CrashReporter(Context context) {
        contextRef = new WeakReference(context.getApplicationContext());
        // This is whatever handler is installed when the object is built, so building it before
        // setDefaultUncaughtExceptionHandler keeps the earlier handler as the fallback.
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    protected Record.Builder createReportBuilder(Thread thread, Throwable throwable) {
        return new Record.Builder((Context) contextRef.get(), thread, throwable);
    }

    Record handleException(Throwable throwable, Thread thread) {
        return createReportBuilder(thread, throwable).build();
    }

    /** Whether reports may leave the device. */
    protected abstract boolean shouldSend();

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        final Context context = (Context) contextRef.get();
        final BelveRa belveRa = BelveRa.getInstance(context);
        Record record = null;
        // Any failure while building the record is swallowed; record then stays null and the crash
        // goes on to the previous handler.
        try {
            record = handleException(throwable, thread);
        } catch (Throwable ignored) {
        }
        if (context != null && belveRa != null && record != null) {
            final BelveRa.Configuration configuration = belveRa.configuration;
            final boolean inActivity = belveRa.startedActivities > 0;
            // Example: with one started activity, inActivity is true and
            // showCrashDialogForActivities decides; with none, showCrashDialogForServices decides.
            if (inActivity ? configuration.showCrashDialogForActivities : configuration.showCrashDialogForServices) {
                final Intent intent = new Intent(context, BelveRaActivity.class);
                intent.putExtra(BelveRaActivity.KEY_STACKTRACE, record.stackTrace);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                // Killing the process right after starting the screen stops the previous handler
                // from also running, and CLEAR_TASK opens the screen in a fresh task.
                Process.killProcess(Process.myPid());
                return;
            }
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
