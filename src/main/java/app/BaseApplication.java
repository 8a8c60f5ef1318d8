/*
 * Sets up the process before any activity runs. attachBaseContext installs secondary dex files
 * when the VM lacks multidex support, skipping when no ApplicationInfo is available and turning
 * any install failure into a RuntimeException. onCreate calls the native init, sets up exactly one
 * crash reporter chosen by a preference, then deletes a database file if it exists.
 */
package app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.m_2;
import com.google.firebase.crashlytics.internal.common.p_2;

import belvera.android.library.BelveRa;

import java.io.File;
import java.util.HashSet;

import multidex.MultiDexSupport;

import xyz.dorlevex.app.R;

public class BaseApplication extends Application {
    static {
        // Loading the native library in a static block makes init and the native key methods
        // callable before onCreate.
        System.loadLibrary("keys");
    }

    public static native void init(Context ctx);

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files unless the VM already supports multidex
        HashSet installedApks = MultiDexSupport.installedApk;
        Log.i("MultiDex", "Installing application");
        // On a VM with built-in multidex support, nothing is patched and the method returns early.
        if (MultiDexSupport.vmSupportsMultidex) {
            Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.");
            return;
        }
        try {
            ApplicationInfo applicationInfo;
            try {
                applicationInfo = getApplicationInfo();
            } catch (RuntimeException e) {
                Log.w("MultiDex",
                        "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                        e);
                applicationInfo = null;
            }
            if (applicationInfo == null) {
                Log.i("MultiDex",
                        "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled.");
                return;
            }
            // Installs from the APK path (sourceDir) into the app's data directory (dataDir).
            MultiDexSupport.install(this, new File(applicationInfo.sourceDir), new File(applicationInfo.dataDir));
        } catch (Exception e) {
            Log.e("MultiDex", "MultiDex installation failure", e);
            throw new RuntimeException("MultiDex installation failed (" + e.getMessage() + ").");
        }
        Log.i("MultiDex", "install done");
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // The native init runs before any crash reporter is configured, so it is not covered by
        // the setup below.
        init(this);

        // The "crash_guard" preference picks exactly one path: BelveRa when true, Crashlytics
        // otherwise.
        if (AppHelper.getEncryptedPreferences(this).getBoolean("crash_guard", false)) {
            String message = getResources().getString(R.string.app) + " has encountered an unexpected error. If the issue persists after clearing the application data, please don't hesitate to contact us at support@mail.example for further assistance.";
            BelveRa.initialize(this, new BelveRa.Project("BELVERA_PROJECT_ID", "BELVERA_PROJECT_KEY"));
            // The configured dialog appears for crashes in activities but not in services, with
            // the device id attached as supplemental information.
            BelveRa.getInstance(this)
                    .setSupplementalInformation(AppHelper.deHasHas(this))
                    .setConfiguration(new BelveRa.Configuration.Builder()
                            .setTitle("UNEXPECTED ERROR")
                            .setImageResourceId(AppHelper.getIconResourceId(this, getString(R.string.drawable)))
                            .setTitleColorResourceId(R.color.danger)
                            .setBackgroundColorResourceId(R.color.dark_bg)
                            .setMessageColorResourceId(R.color.white)
                            .setMessage(message)
                            .showCrashDialogForActivities(true)
                            .showCrashDialogForServices(false)
                            .build());
        } else {
            FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
            // The device id is the same value BelveRa receives as supplemental information.
            String deviceId = AppHelper.deHasHas(this);
            p_2 core = instance.a;
            // Queues a task on the Crashlytics core's internal worker that passes the device id;
            // it runs later, not inline.
            core.o.a.a(new m_2(2, core, deviceId));
        }

        // The check-and-delete runs on every launch, so the named database never survives a
        // restart.
        File db = getApplicationContext().getDatabasePath("zD0TFk4ue1qyW3rOz2jR6FW3Um1xrAl7");
        if (db.exists()) db.delete();
    }
}
