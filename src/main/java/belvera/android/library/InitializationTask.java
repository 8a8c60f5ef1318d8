/*
 * Runnable with two jobs, chosen by which constructor built it and recorded in mode. Mode 1 sets
 * up the notification delegate and always completes the given callback. Mode 0 initializes local
 * storage and, when enabled, checks the project credentials, runs pending upgrade steps, schedules
 * the periodic crash worker, registers the handler and starts a boot task. Each later step in mode
 * 0 has its own try, so one failing does not stop the next.
 */
package belvera.android.library;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.util.Log;

import notification.NotificationHelper;
import app.appset.DeviceHelper;
import tasks.CompletionCallback;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class InitializationTask implements Runnable {

    /**
     * Holds an InitContext or a CompletionCallback depending on mode, and run casts it to match.
     */
    public final Object payload;
    public final boolean enabled;
    public final Context context;

    public final int mode;

    public InitializationTask(InitContext initContext, Context context, boolean enabled) {
        this.mode = 0;
        this.payload = initContext;
        this.context = context;
        this.enabled = enabled;
    }


    public InitializationTask(Context context, boolean isEnabled, CompletionCallback callback) {
        this.mode = 1;
        this.context = context;
        enabled = isEnabled;
        payload = callback;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 1: {
                CompletionCallback taskToComplete = (CompletionCallback) payload;
                try {
                    // Continues only when the calling Binder UID is this app's own; otherwise it
                    // logs and leaves all settings untouched.
                    boolean callerIsApp =
                            Binder.getCallingUid() == context.getApplicationInfo().uid;

                    if (!callerIsApp) {
                        Log.e("FirebaseMessaging", "error configuring notification delegate for package " + context.getPackageName());
                    } else {
                        SharedPreferences pref = PrefsProvider.getPreferences(context);
                        SharedPreferences.Editor editor = pref.edit();
                        // The flag is written before the delegate change, so it stays set even if
                        // that change throws.
                        editor.putBoolean("proxy_notification_initialized", true);
                        editor.apply();
                        NotificationManager notificationManager =
                                context.getSystemService(NotificationManager.class);

                        if (enabled) {
                            NotificationHelper.setDelegate(notificationManager);
                        } else if ("com.google.android.gms".equals(notificationManager.getNotificationDelegate())) {
                            NotificationHelper.clearDelegate(notificationManager);
                        }
                    }
                } finally {
                    // Because this is in finally, the callback completes with null on every path,
                    // including a UID mismatch or an exception, so waiters are never left hanging.
                    taskToComplete.complete(null);
                }
                return;
            }
            case 0: {
                InitContext initContext = (InitContext) payload;
                LocalStorage.getInstance(context).initialize();
                if (enabled) {
                    if (initContext.project != null) {
                        String apiKey = initContext.project.key;
                        String apiId = initContext.project.id;
                        // Missing or invalid credentials are only logged, and initialization
                        // continues either way.
                        if (apiId == null || apiKey == null || (apiId.trim().isEmpty()) || (apiKey.trim().isEmpty())) {
                            Log.i("", context.getString(R.string.cg_invalid_project));
                        } else {
                            Pattern pattern = Pattern.compile("");
                            if (!pattern.matcher(apiId).matches() || !(pattern.matcher(apiKey).matches())) {
                                Log.i("", context.getString(R.string.cg_invalid_project));
                            }
                        }
                    } else Log.i("", context.getString(R.string.cg_invalid_project));

                    DeviceHelper helper = new DeviceHelper(context, 15);
                    VersionStore versionStore = (VersionStore) helper.versionStore;
                    // After an app update, run every pending upgrade step up to version 57; a fresh install just records 57
                    try {
                        Context appContext = (Context) ((WeakReference) helper.contextRef).get();
                        PackageInfo packageInfo = appContext.getPackageManager()
                                .getPackageInfo(appContext.getPackageName(), 0);
                        boolean updated = packageInfo.firstInstallTime != packageInfo.lastUpdateTime;
                        String key = (String) versionStore.key;
                        SharedPreferences.Editor editor = (SharedPreferences.Editor) versionStore.editor;
                        long version = ((SharedPreferences) versionStore.preferences).getLong(key, 0L);
                        // A fresh install has equal first-install and last-update times, so the
                        // stored version is set to 57 and no steps run. The same happens when no
                        // positive version is stored.
                        if (!updated || version <= 0L) {
                            editor.putLong(key, 57L);
                            versionStore.save();
                        } else if (version < 57L) {
                            // Example: a stored 54 runs steps 55, 56 and 57 in order, skipping
                            // numbers with no registered action, and writes each number after its
                            // step. If step 56 throws, 55 is the last value written, finally saves
                            // it, and the next run resumes at 56.
                            try {
                                while (version < 57L) {
                                    ActionRegistry registry = (ActionRegistry) helper.registry;
                                    version += 1L;
                                    ActionCallback step = (ActionCallback) registry.actions.get(version);
                                    if (step != null) {
                                        step.onDone();
                                    }
                                    editor.putLong(key, version);
                                }
                            } finally {
                                versionStore.save();
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                    try {
                        String name = new String(new byte[]{});
                        CheckConfig config = new CheckConfig(CrashWorker.class);
                        // The worker repeats every 30 minutes with a one-minute flex window;
                        // nothing is scheduled when no scheduler is available.
                        config.repeatInterval = TimeUnit.MINUTES.toMillis(30);
                        config.flexInterval = TimeUnit.MINUTES.toMillis(1);
                        final DeviceHelper scheduler = (DeviceHelper) SchedulerProvider.getInstance((Context) initContext.contextRef.get()).scheduler;
                        if (scheduler != null)
                            scheduler.schedule(name, config);
                    } catch (Throwable ignored) {
                    }
                    try {
                        initContext.handler.register(context);
                    } catch (Throwable ignored) {
                    }
                    try {
                        // Hands a BootTask to ExecutorUtils.runOnThread together with the current
                        // thread.
                        ExecutorUtils.runOnThread(Thread.currentThread(),
                                new BootTask(context, 1));
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
    }
}
