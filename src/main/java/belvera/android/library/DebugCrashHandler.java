/*
 * Debug variant of CrashReporter. Every report it builds has sending turned off, and each handled
 * crash is also logged at error level under its tag when Log.isLoggable allows. shouldSendReports
 * decides by reading a static boolean field, by reflection, from a class whose name is built from
 * the host package name.
 */
package belvera.android.library;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.lang.reflect.Field;

class DebugCrashHandler extends CrashReporter {
    private final String tag;
    DebugCrashHandler(final Context context) {
        this(context, new String(new byte[]{}));
    }
    private DebugCrashHandler(final Context context, final String tag) {
        super(context);
        // A null or blank tag falls back to the default tag.
        this.tag = (tag == null || tag.trim().isEmpty()) ? new String(new byte[]{}) : tag;
    }
    @Override
    protected CrashReport.ReportBuilder newReportBuilder(Thread t, Throwable e) {
        return super.newReportBuilder(t, e)
                .setSendEnabled(false);
    }
    @Override
    CrashReport handleCrash(Throwable throwable, Thread thread) {
        final CrashReport report = super.handleCrash(throwable, thread);
        // The crash is still handled by the parent first; logging only adds output and leaves the
        // returned report unchanged.
        if (Log.isLoggable(this.tag, Log.ERROR)) {
            Log.e(this.tag, new String(new byte[]{}), throwable);
        }
        return report;
    }
    // Reads a static boolean flag from a class in the host app's package; false when it can't be read.
    @Override
    protected boolean shouldSendReports() {
        boolean result = false;
        try {
            final Context context = (Context) contextRef.get();
            final ApplicationInfo applicationInfo = context.getApplicationInfo();
            final String className = String.format(new String(new byte[]{}), applicationInfo.packageName, new String(new byte[]{}));
            final Class<?> clazz = Class.forName(className);
            final Field field = clazz.getDeclaredField(new String(new byte[]{}));
            // Passing null as the receiver works only for a static field; an instance field throws
            // and the result stays false.
            result = field.getBoolean(null);
        } catch (Throwable e) {
            /* Ignore */
        }
        return result;
    }
}
