/*
 * Captures one thrown error into a Record. The Builder constructor reads the throwable, its thread
 * and the app context in one pass, filling a new CrashInfo and the stack trace string. build()
 * then copies those into the final fields. enabled starts as true and changes only through
 * setEnabled before build().
 */
package belvera.android.library;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * One caught crash: its details as {@link CrashInfo}, the full stack trace text, and whether the
 * report may be sent.
 */
class Record {
    final CrashInfo info;
    final String stackTrace;
    final boolean enabled;

    private Record(Builder builder) {
        info = builder.info;
        stackTrace = builder.stackTrace;
        enabled = builder.enabled;
    }

    /**
     * Each Builder owns one CrashInfo and passes that reference to the Record it builds, so
     * calling build() twice gives two Records sharing the same CrashInfo.
     */
    static class Builder {
        private final CrashInfo info = new CrashInfo();
        private final String stackTrace;
        private boolean enabled = true;

        Builder(Context context, Thread thread, Throwable throwable) {
            stackTrace = Log.getStackTraceString(throwable);
            info.setExceptionClassName(throwable.getClass().getName());
            info.setExceptionMessage(throwable.getMessage());
            info.setThreadName(thread.getName());
            info.setSdkVersion(Build.VERSION.SDK_INT);
            info.setProcessName(context.getApplicationInfo().processName);
            info.setAppName(context.getPackageName());
            // A failed package lookup is swallowed. The version code then stays unset while every
            // other field is still filled.
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                info.setVersionCode(packageInfo.versionCode);
            } catch (Exception ignored) {
            }
            // Frames are stored as StackTraceElement.toString() strings for the outermost
            // throwable only; the causes' own frames are not collected.
            List frames = new ArrayList();
            for (StackTraceElement element : throwable.getStackTrace()) {
                frames.add(element.toString());
            }
            info.setStackFrames(frames);
            List causes = new ArrayList();
            // Walks the cause chain until it ends or returns to the top throwable itself. Each
            // entry is the cause's toString(), which is its class name plus its message.
            for (Throwable cause = throwable.getCause(); cause != null && cause != throwable; cause = cause.getCause()) {
                causes.add(cause.toString());
            }
            info.setCauses(causes);
        }

        Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        Record build() {
            return new Record(this);
        }
    }
}
