/*
 * Turns a thread and throwable into a CrashInfo, can persist and send it, and also offers
 * ad-request parameter helpers, all through one Object field, target, whose runtime type depends
 * on the constructor used. On the crash path, sendCrashReport calls buildCrashReport, wraps the
 * result in a CrashReport and, only when the subclass allows sending and a key exists, writes it
 * through DeviceHelper before dispatching its tag on an executor. buildCrashReport gathers app
 * version, a trimmed stack trace, cause and suppressed messages, the top frame, and memory and
 * disk figures. The parameter helpers cast target to RequestParams, releaseResources casts it to
 * AppHost, and buildAdInfo casts it to DeferredTask. A method used on an instance built with a
 * different constructor therefore fails its cast.
 */
package app.crashreport;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.CellInfo;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.internal.ads.mv;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

import app.dispatch.DispatchRunnable;
import app.task.DeferredTask;
import app.appset.DeviceHelper;

import belvera.android.library.CrashInfo;
import belvera.android.library.CrashReport;
import belvera.android.library.CryptoUtils;
import belvera.android.library.DiskInfo;
import belvera.android.library.EncryptedPrefs;
import belvera.android.library.ExecutorUtils;
import belvera.android.library.LocalStorage;
import belvera.android.library.MemoryInfoProvider;
import belvera.android.library.UsageStats;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import javax.crypto.SecretKey;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AdInfo;
import app.common.ServiceHelper;
import app.text.SqlBuilderFactory;
import app.threading.ThreadUtils;
import app.request.RequestParams;
import app.config.Config;
import app.host.AppHost;
import app.host.DiagnosticsLogger;
import app.host.PreferenceStore;
import app.host.TaskExecutor;
import app.checks.Preconditions;
import app.logging.AdLog;

public abstract class BaseReporter implements PreferenceStore {

    /**
     * Holds a WeakReference to a Context, a RequestParams, a DeferredTask or an AppHost, depending
     * on the constructor; each method casts it to the one type it expects.
     */
    public final Object target;

    /**
     * Stores the given object as is; the caller must pass the type the later methods will cast to.
     */
    public BaseReporter(Object target) {
        this.target = target;
    }

    /**
     * Wraps the context weakly so the reporter does not keep it alive; buildCrashReport and
     * sendCrashReport unwrap this reference.
     */
    public BaseReporter(Context context) {
        this.target = new WeakReference<>(context);
    }

    /**
     * Source 4 yields a RequestParams target for the parameter helpers; any other value yields a
     * DeferredTask bound to this reporter, which buildAdInfo reads.
     */
    public BaseReporter(int source) {
        switch (source) {
            case 4:
                RequestParams params = new RequestParams();
                this.target = params;
                ((HashSet) params.testDevices).add("B3EEABB8EE11C2BE770B684D95219ECB");
                break;
            default:
                // The DeferredTask receives this reporter while the constructor is still running.
                this.target = new DeferredTask(8, this);
                break;
        }
    }

    public BaseReporter(AppHost appHost) {
        // Rejects a null host here, so releaseResources can rely on a non-null target.
        Preconditions.checkNotNull(appHost);
        this.target = appHost;
    }

    public abstract BaseReporter copy();

    /**
     * throw null raises a NullPointerException, so this getter and the four that follow fail
     * unless a subclass overrides them.
     */
    @Override
    public DiagnosticsLogger getLogger() {
        throw null;
    }

    @Override
    public TaskExecutor getTaskExecutor() {
        throw null;
    }

    @Override
    public ThreadUtils getThreadUtils() {
        throw null;
    }

    @Override
    public Context getContext() {
        throw null;
    }

    @Override
    public Config getConfig() {
        throw null;
    }

    public AdInfo buildAdInfo() {
        // Requires the DeferredTask target made by the int constructor with a source other than 4.
        return mv.a.a((DeferredTask) target);
    }

    /**
     * Requires the Context constructor; the context read here is used for the preference, memory
     * and storage lookups below.
     */
    public CrashInfo buildCrashReport(Thread thread, Throwable e) {
        Context context = ((WeakReference<Context>) target).get();
        new WeakReference<>(context);
        Object crypto = CryptoUtils.INSTANCE;
        WeakReference<Context> contextRef = new WeakReference<>(context);
        long timestamp = System.currentTimeMillis();
        String PREFS_NAME = new String(new byte[]{
                (byte) 99, (byte) 114, (byte) 97, (byte) 115, (byte) 104, (byte) 103,
                (byte) 117, (byte) 97, (byte) 114, (byte) 100, (byte) 46, (byte) 97,
                (byte) 110, (byte) 100, (byte) 114, (byte) 111, (byte) 105, (byte) 100,
                (byte) 46, (byte) 108, (byte) 105, (byte) 98, (byte) 114, (byte) 97,
                (byte) 114, (byte) 121, (byte) 46, (byte) 112, (byte) 114, (byte) 101,
                (byte) 102, (byte) 101, (byte) 114, (byte) 101, (byte) 110, (byte) 99,
                (byte) 101, (byte) 115
        });
        SecretKey encryptionKey = LocalStorage.forContext(context).key;
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        Object crypto1 = CryptoUtils.INSTANCE;
        new String(new byte[]{
                (byte) 100, (byte) 101, (byte) 118, (byte) 105, (byte) 99, (byte) 101,
                (byte) 46, (byte) 105, (byte) 100
        });
        new String(new byte[]{
                (byte) 100, (byte) 101, (byte) 118, (byte) 105, (byte) 99, (byte) 101,
                (byte) 46, (byte) 105, (byte) 100, (byte) 46, (byte) 50
        });
        new String(new byte[]{
                (byte) 100, (byte) 101, (byte) 118, (byte) 105, (byte) 99, (byte) 101,
                (byte) 46, (byte) 105, (byte) 100, (byte) 46, (byte) 50, (byte) 46,
                (byte) 116, (byte) 105, (byte) 109, (byte) 101
        });
        new String(new byte[]{
                (byte) 106, (byte) 119, (byte) 116, (byte) 46, (byte) 97, (byte) 117,
                (byte) 116, (byte) 104
        });
        new String(new byte[]{
                (byte) 105, (byte) 110, (byte) 102, (byte) 111
        });
        new String(new byte[]{
                (byte) 114, (byte) 101, (byte) 115, (byte) 112, (byte) 111, (byte) 110,
                (byte) 115, (byte) 101
        });
        new String(new byte[]{98, 112});
        new String(new byte[]{
                (byte) 98, (byte) 112, (byte) 95, (byte) 98, (byte) 112
        });
        new String(new byte[]{
                (byte) 98, (byte) 112, (byte) 95, (byte) 101, (byte) 115, (byte) 112
        });
        new String(new byte[]{
                (byte) 98, (byte) 112, (byte) 95, (byte) 109, (byte) 108
        });
        new String(new byte[]{
                (byte) 98, (byte) 112, (byte) 95, (byte) 110, (byte) 112
        });
        new String(new byte[]{
                (byte) 108, (byte) 97, (byte) 115, (byte) 116, (byte) 46, (byte) 114,
                (byte) 101, (byte) 112, (byte) 111, (byte) 114, (byte) 116, (byte) 101,
                (byte) 100, (byte) 46, (byte) 116, (byte) 105, (byte) 109, (byte) 101,
                (byte) 115, (byte) 116, (byte) 97, (byte) 109, (byte) 112
        });
        new String(new byte[]{
                (byte) 108, (byte) 97, (byte) 115, (byte) 116, (byte) 46, (byte) 119,
                (byte) 105, (byte) 102, (byte) 105, (byte) 46, (byte) 115, (byte) 99,
                (byte) 97, (byte) 110, (byte) 46, (byte) 99, (byte) 104, (byte) 101,
                (byte) 99, (byte) 107, (byte) 46, (byte) 116, (byte) 105, (byte) 109,
                (byte) 101, (byte) 115, (byte) 116, (byte) 97, (byte) 109, (byte) 112
        });
        new String(new byte[]{
                (byte) 108, (byte) 97, (byte) 115, (byte) 116, (byte) 46, (byte) 99,
                (byte) 101, (byte) 108, (byte) 108, (byte) 46, (byte) 115, (byte) 99,
                (byte) 97, (byte) 110, (byte) 46, (byte) 99, (byte) 104, (byte) 101,
                (byte) 99, (byte) 107, (byte) 46, (byte) 116, (byte) 105, (byte) 109,
                (byte) 101, (byte) 115, (byte) 116, (byte) 97, (byte) 109, (byte) 112
        });
        new String(new byte[]{
                (byte) 108, (byte) 97, (byte) 115, (byte) 116, (byte) 46, (byte) 99,
                (byte) 114, (byte) 97, (byte) 115, (byte) 104, (byte) 46, (byte) 99,
                (byte) 111, (byte) 117, (byte) 110, (byte) 116, (byte) 101, (byte) 114,
                (byte) 46, (byte) 114, (byte) 101, (byte) 115, (byte) 101, (byte) 116,
                (byte) 46, (byte) 116, (byte) 105, (byte) 109, (byte) 101, (byte) 115,
                (byte) 116, (byte) 97, (byte) 109, (byte) 112
        });
        new String(new byte[]{
                (byte) 108, (byte) 97, (byte) 115, (byte) 116, (byte) 46, (byte) 99,
                (byte) 114, (byte) 97, (byte) 115, (byte) 104, (byte) 46, (byte) 116,
                (byte) 105, (byte) 109, (byte) 101, (byte) 115, (byte) 116, (byte) 97,
                (byte) 109, (byte) 112
        });
        new String(new byte[]{
                (byte) 99, (byte) 114, (byte) 97, (byte) 115, (byte) 104, (byte) 46,
                (byte) 99, (byte) 111, (byte) 117, (byte) 110, (byte) 116, (byte) 101,
                (byte) 114
        });
        new String(new byte[]{
                (byte) 97, (byte) 97, (byte) 105, (byte) 100
        });
        new String(new byte[]{
                (byte) 110, (byte) 101, (byte) 120, (byte) 116, (byte) 46, (byte) 97,
                (byte) 97, (byte) 105, (byte) 100, (byte) 46, (byte) 99, (byte) 104,
                (byte) 101, (byte) 99, (byte) 107
        });
        new String(new byte[]{
                (byte) 108, (byte) 97, (byte) 115, (byte) 116, (byte) 46, (byte) 107,
                (byte) 110, (byte) 111, (byte) 119, (byte) 110, (byte) 46, (byte) 108,
                (byte) 111, (byte) 99, (byte) 97, (byte) 116, (byte) 105, (byte) 111,
                (byte) 110
        });
        new String(new byte[]{
                (byte) 108, (byte) 97, (byte) 115, (byte) 116, (byte) 46, (byte) 107,
                (byte) 110, (byte) 111, (byte) 119, (byte) 110, (byte) 46, (byte) 118,
                (byte) 52
        });
        new String(new byte[]{
                (byte) 108, (byte) 97, (byte) 115, (byte) 116, (byte) 46, (byte) 107,
                (byte) 110, (byte) 111, (byte) 119, (byte) 110, (byte) 46, (byte) 118,
                (byte) 54
        });
        new String(new byte[]{
                (byte) 111, (byte) 102, (byte) 102, (byte) 115, (byte) 101, (byte) 116
        });
        new String(new byte[]{
                (byte) 108, (byte) 97, (byte) 115, (byte) 116, (byte) 46, (byte) 107,
                (byte) 110, (byte) 111, (byte) 119, (byte) 110, (byte) 46, (byte) 101,
                (byte) 112, (byte) 111, (byte) 99, (byte) 104
        });
        new String(new byte[]{
                (byte) 118, (byte) 97, (byte) 108, (byte) 105, (byte) 100, (byte) 46,
                (byte) 112, (byte) 101, (byte) 114, (byte) 105, (byte) 111, (byte) 100
        });
        new String(new byte[]{
                (byte) 110, (byte) 101, (byte) 120, (byte) 116, (byte) 46, (byte) 99,
                (byte) 108, (byte) 105, (byte) 101, (byte) 110, (byte) 116, (byte) 46,
                (byte) 99, (byte) 104, (byte) 101, (byte) 99, (byte) 107
        });
        new String(new byte[]{119, 115, 105});
        new String(new byte[]{119, 115, 100});
        new String(new byte[]{99, 115, 105});
        new String(new byte[]{99, 115, 100});
        new String(new byte[]{
                (byte) 115, (byte) 117, (byte) 112, (byte) 112, (byte) 108, (byte) 101,
                (byte) 109, (byte) 101, (byte) 110, (byte) 116, (byte) 97, (byte) 108,
                (byte) 46, (byte) 105, (byte) 110, (byte) 102, (byte) 111
        });
        new String(new byte[]{
                (byte) 115, (byte) 121, (byte) 115, (byte) 116, (byte) 101, (byte) 109,
                (byte) 46, (byte) 116, (byte) 111, (byte) 116, (byte) 97, (byte) 108,
                (byte) 46, (byte) 109, (byte) 101, (byte) 109, (byte) 111, (byte) 114,
                (byte) 121
        });
        new String(new byte[]{
                (byte) 115, (byte) 121, (byte) 115, (byte) 116, (byte) 101, (byte) 109,
                (byte) 46, (byte) 116, (byte) 111, (byte) 116, (byte) 97, (byte) 108,
                (byte) 46, (byte) 112, (byte) 114, (byte) 111, (byte) 99, (byte) 101,
                (byte) 115, (byte) 115, (byte) 111, (byte) 114, (byte) 115
        });
        // Version name and code are looked up in separate try blocks, so a failed lookup leaves
        // null or -1 for that field alone and the report is still built.
        String versionName = null;
        try {
            Context appContext = (Context) contextRef.get();
            android.content.pm.PackageInfo info = appContext.getPackageManager()
                    .getPackageInfo(appContext.getApplicationInfo().packageName, 0);
            versionName = info.versionName;
        } catch (Throwable t) {
        }
        long versionCode = -1L;
        try {
            Context appContext = (Context) contextRef.get();
            android.content.pm.PackageInfo info = appContext.getPackageManager()
                    .getPackageInfo(appContext.getApplicationInfo().packageName, 0);
            // API levels above 27 read the long version code; older ones fall back to the int
            // versionCode field.
            versionCode = android.os.Build.VERSION.SDK_INT > 27
                    ? info.getLongVersionCode() : info.versionCode;
        } catch (Throwable t) {
        }
        long now = System.currentTimeMillis();
        // The capture time is taken again here, after the version lookups, and the library version
        // string is fixed.
        CrashInfo report = new CrashInfo(versionCode, now, "1.1.9.4", versionName);
        String stackTrace;
        Throwable throwable = e;
        // Any failure while rendering or closing the writers leaves no stack trace
        try (StringWriter stringWriter = new StringWriter();
             PrintWriter printWriter = new PrintWriter(stringWriter)) {
            throwable.printStackTrace(printWriter);
            printWriter.flush();
            stackTrace = stringWriter.toString();
        } catch (Throwable t) {
            stackTrace = null;
        }
        report.stackTrace = stackTrace;
        // Only the stored copy is capped, so a 7200-character trace keeps its first 5000
        // characters, while the hash below is computed from the full, untrimmed text.
        if (stackTrace != null && stackTrace.length() > 5000) {
            report.stackTrace = stackTrace.substring(0, 5000);
        }
        report.message = throwable.getMessage();
        report.localizedMessage = throwable.getLocalizedMessage();
        Object crypto2 = CryptoUtils.INSTANCE;
        report.stackTraceHash = CryptoUtils.hashHex(stackTrace);
        report.exceptionClass = throwable.getClass().getName();
        String LIB_PACKAGE = new String(new byte[]{
                (byte) 99, (byte) 114, (byte) 97, (byte) 115, (byte) 104, (byte) 103,
                (byte) 117, (byte) 97, (byte) 114, (byte) 100, (byte) 46, (byte) 97,
                (byte) 110, (byte) 100, (byte) 114, (byte) 111, (byte) 105, (byte) 100,
                (byte) 46, (byte) 108, (byte) 105, (byte) 98, (byte) 114, (byte) 97,
                (byte) 114, (byte) 121
        });
        // Checks whether any frame of the crash belongs to the library's own package
        boolean stackTraceContainsLibPackage = false;
        // Each frame's class is loaded by name, and a frame whose class cannot be loaded is
        // skipped by the empty catch rather than ending the scan.
        for (StackTraceElement element : throwable.getStackTrace()) {
            try {
                String elementClassName = element.getClassName();
                Class<?> cls = Class.forName(elementClassName);
                Package pkg = cls.getPackage();
                String pkgName;
                // Without a Package object, the package is taken as the class name up to its last
                // dot, so a.b.C gives a.b, and a name with no dot is used whole.
                if (pkg == null) {
                    Class<?> clazz = cls;
                    pkgName = clazz.getName();
                    int index = pkgName.lastIndexOf(".");
                    if (index > -1) {
                        pkgName = pkgName.substring(0, index);
                    }
                } else {
                    pkgName = pkg.getName();
                }
                if (pkgName != null && pkgName.contains(LIB_PACKAGE)) {
                    stackTraceContainsLibPackage = true;
                    break;
                }
            } catch (Throwable t) {
            }
        }
        // Also counts the report as in the library when the package string appears anywhere in the
        // rendered trace text, such as in a cause's frames.
        report.inLibrary = stackTraceContainsLibPackage || stackTrace.contains(LIB_PACKAGE);
        Throwable cause = throwable;
        LinkedList causedBy = new LinkedList();
        // Follows at most five levels of getCause; for a chain A caused by B caused by C it
        // records the messages of B and C, and null messages are kept as null entries.
        for (int i = 0; i < 5; i++) {
            Throwable c = cause.getCause();
            if (c == null) {
                break;
            }
            cause = c;
            causedBy.add(c.getMessage());
        }
        report.causes = causedBy;
        Throwable[] suppressedArray = throwable.getSuppressed();
        LinkedList suppressed = new LinkedList();
        if (suppressedArray != null) {
            // Records at most the first five suppressed messages, in array order.
            for (int i = 0; i < Math.min(suppressedArray.length, 5); i++) {
                suppressed.add(suppressedArray[i].getMessage());
            }
        }
        report.suppressed = suppressed;
        StackTraceElement[] throwableStackTrace = throwable.getStackTrace();
        String topFrameInfo = null;
        // An empty stack leaves topFrame null; otherwise it joins file, class and method of the
        // first frame with colons, and formatLocation completes the text with the line number.
        if (throwableStackTrace.length > 0) {
            StackTraceElement stackTraceElement = throwableStackTrace[0];
            Locale locale = Locale.ENGLISH;
            String fileName = stackTraceElement.getFileName();
            String className = stackTraceElement.getClassName();
            String methodName = stackTraceElement.getMethodName();
            int lineNumber = stackTraceElement.getLineNumber();
            String separator = ":";
            StringBuilder sb = new StringBuilder();
            sb.append(fileName);
            sb.append(separator);
            sb.append(className);
            sb.append(separator);
            sb.append(methodName);
            topFrameInfo = SqlBuilderFactory.formatLocation(lineNumber, separator, sb);
        }
        report.topFrame = topFrameInfo;
        report.threadName = thread.getName();
        EncryptedPrefs prefs2 = new EncryptedPrefs(context);
        MemoryInfoProvider memoryProvider = new MemoryInfoProvider(context, prefs2);
        Runtime runtime = Runtime.getRuntime();
        long free = runtime.freeMemory();
        long max = runtime.maxMemory();
        long total = runtime.totalMemory();
        // Stays 0 when the activity service lookup fails, so the system figures then report all of
        // total2 as used.
        long availSys = 0L;
        try {
            Context appCtx = (Context) memoryProvider.contextRef.get();
            android.app.ActivityManager manager = (android.app.ActivityManager) appCtx.getSystemService("activity");
            android.app.ActivityManager.MemoryInfo memoryInfo = new android.app.ActivityManager.MemoryInfo();
            manager.getMemoryInfo(memoryInfo);
            availSys = memoryInfo.availMem;
        } catch (Throwable t) {
        }
        long total2 = memoryProvider.getTotalMemory();
        // Heap used is total minus free, so a 64 MB heap with 16 MB free gives 48 MB used; system
        // used is total2 minus available in the same way.
        UsageStats usageStats = new UsageStats(null, free, total - free,
                total, max, availSys, total2 - availSys, total2);
        report.memoryUsage = usageStats;
        File dataDir = Environment.getDataDirectory();
        StatFs statFs = null;
        // Without a readable data directory, statFs stays null and every disk figure below becomes
        // -1.
        if (dataDir != null && dataDir.exists() && dataDir.isDirectory()) {
            statFs = new StatFs(dataDir.getAbsolutePath());
        }
        long available = statFs == null ? -1L : statFs.getAvailableBytes();
        long total3 = statFs == null ? -1L : statFs.getTotalBytes();
        long available2 = statFs == null ? -1L : statFs.getAvailableBytes();
        // Used space is total minus available, so 64 GB total with 20 GB free gives 44 GB; a
        // result of zero or below is replaced by -1.
        long diff = total3 - available2;
        if (diff <= 0L) {
            diff = -1L;
        }
        long total4 = statFs == null ? -1L : statFs.getTotalBytes();
        DiskInfo diskInfo = null;
        // A DiskInfo is attached only when at least one figure is positive; otherwise diskInfo
        // stays null.
        if (available > 0L || diff > 0L || total4 > 0L) {
            DiskInfo disk = new DiskInfo(null, available, diff, total4);
            diskInfo = disk;
        }
        report.diskInfo = diskInfo;
        return report;
    }

    /**
     * The report is built and returned on every call; persisting and sending happen only when
     * isSendingEnabled is true and a key exists.
     */
    public CrashReport sendCrashReport(Thread thread, Throwable e) {
        CrashInfo crashInfo = buildCrashReport(thread, e);
        CrashReport crashReport = new CrashReport(crashInfo);
        if (isSendingEnabled()) {
            try {
                Context context = ((WeakReference<Context>) target).get();
                LocalStorage storage = LocalStorage.forContext(context);
                SecretKey key = storage.key;
                // A null key skips both the write and the dispatch, leaving the returned report
                // unsent.
                if (key != null) {
                    DeviceHelper helper = new DeviceHelper(context, key);
                    // The tag is read only after write, and dispatch follows it, so this order
                    // must be kept.
                    helper.write(crashReport);
                    String rawReport = crashReport.tag;
                    dispatchReport(rawReport);
                }
            } catch (Throwable t) {
            }
        }
        return crashReport;
    }

    public abstract com.google.crypto.tink.shaded.protobuf.a_2 encrypt(com.google.crypto.tink.shaded.protobuf.a_2 payload);

    public abstract com.google.crypto.tink.shaded.protobuf.a_2 decodePayload(com.google.crypto.tink.shaded.protobuf.h_2 input) throws InvalidProtocolBufferException;

    public abstract JSONObject toJson() throws JSONException;

    public abstract boolean isSendingEnabled();

    /**
     * Hands the text to ExecutorUtils wrapped in a DispatchRunnable that holds this reporter.
     */
    public void dispatchReport(String reportJson) {
        ExecutorUtils.execute(new DispatchRunnable(5, this, reportJson));
    }

    public abstract void reset();

    public abstract void store(com.google.crypto.tink.shaded.protobuf.a_2 payload) throws GeneralSecurityException;

    /**
     * The value is stored whether or not it contains a comma; the comma only triggers a warning,
     * so "a,b" is logged and still put.
     */
    public void putParameter(String key, String value) {
        // Null and empty values skip the comma check and are still stored under the key.
        if (!TextUtils.isEmpty(value)) {
            if (value.contains(",")) {
                String str = value;
                int length = value.length();
                String str2 = new StringBuilder(length + 108).append("Value ").append(str).append(" contains invalid character ',' (comma). The server will parse it as a list of comma-separated values.").toString();
                AdLog.warn(str2);
            }
        }
        // Requires the RequestParams target from the int constructor with source 4.
        RequestParams params = (RequestParams) target;
        Bundle bundle = (Bundle) params.parameters;
        bundle.putString(key, value);
    }

    public void setContentUrl(String contentUrl) {
        Preconditions.checkNotNull(contentUrl, "Content URL must be non-null.");
        Preconditions.checkNotEmpty(contentUrl, "Content URL must be non-empty.");
        int length = contentUrl.length();
        int maxLength = 512;
        // The limit is inclusive, so 512 characters pass and 513 throw IllegalArgumentException
        // with both lengths in the message.
        boolean lengthInRange = length <= 512;
        Object[] args = new Object[]{maxLength, contentUrl.length()};
        String message = String.format("Content URL must not exceed %d in length.  Provided length was %d.", args);
        if (!lengthInRange) {
            throw new IllegalArgumentException(message);
        }
        // The URL is stored only after the null, empty and length checks pass.
        RequestParams params = (RequestParams) target;
        params.contentUrl = contentUrl;
    }

    /**
     * Replaces rather than appends, so earlier URLs are gone after this call.
     */
    public void setNeighboringContentUrls(ArrayList neighboringContentUrls) {
        RequestParams params = (RequestParams) target;
        ArrayList list = (ArrayList) params.neighboringContentUrls;
        list.clear();
        Iterator iterator = neighboringContentUrls.iterator();
        while (true) {
            Object next;
            if (!iterator.hasNext()) {
                break;
            }
            next = iterator.next();
            String url = (String) next;
            // Null or empty entries are logged and dropped, so ["x", "", "y"] is stored as ["x",
            // "y"].
            if (TextUtils.isEmpty(url)) {
                AdLog.warn("neighboring content URL should not be null or empty");
            } else {
                list.add(url);
            }
        }
    }

    /**
     * Requires the AppHost target from the AppHost constructor.
     */
    public void releaseResources() {
        AppHost appHost = (AppHost) target;
        TaskExecutor executor = appHost.taskExecutor;
        // The executor is unregistered from AppHost before x is called on it.
        AppHost.unregister(executor);
        executor.x();
    }

    /**
     * Returns the shared immutable empty map, so any attempt to add to it throws
     * UnsupportedOperationException.
     */
    public Map getEmptyMap() {
        return Collections.EMPTY_MAP;
    }

    /**
     * Stores the extras in the request's extras bundle, keyed by the adapter class's full name,
     * replacing any earlier bundle under that key.
     */
    public BaseReporter addExtras(android.os.Bundle extras) {
        RequestParams params = (RequestParams) target;
        Bundle bundle = (Bundle) params.extras;
        bundle.putBundle(AdMobAdapter.class.getName(), extras);
        // When the extras set _emulatorLiveAds to true, the test-device entry added by the int
        // constructor is removed again.
        if (AdMobAdapter.class.equals(AdMobAdapter.class) && extras.getBoolean("_emulatorLiveAds")) {
            HashSet devices = (HashSet) params.testDevices;
            devices.remove("B3EEABB8EE11C2BE770B684D95219ECB");
        }
        // The result comes from the subclass's copy, made after this instance's parameters have
        // been updated.
        return copy();
    }

    /**
     * Returns the formatted age of the cell reading, computed as the current time since boot minus
     * the reading's own time since boot.
     */
    public static String cellInfoAge(CellInfo info) {
        // getTimestampMillis is used from API 30. Older releases report nanoseconds, which are
        // divided by 1,000,000, so 5,000,000,000 ns becomes 5000 ms. Both count from boot.
        if (android.os.Build.VERSION.SDK_INT > 29) {
            long timestamp = info.getTimestampMillis();
            return ServiceHelper.formatAge(SystemClock.elapsedRealtime() - timestamp);
        }
        long timeStamp = info.getTimeStamp();
        long j = timeStamp / 1000000L;
        return ServiceHelper.formatAge(SystemClock.elapsedRealtime() - j);
    }

}
