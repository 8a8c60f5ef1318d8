/*
 * Holds a single process-wide crash guard. initialize creates it once from the application context
 * and registers a lifecycle counter. The setters replace the supplemental text and the
 * crash-screen configuration, and start installs a CrashHandler as the default uncaught-exception
 * handler. At crash time the reporter reads configuration and startedActivities from this instance
 * to decide whether the crash screen shows.
 */
package belvera.android.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Entry point of the crash guard: initialize it with the project, give it the configuration of
 * the crash screen, then start() installs the crash handler for uncaught exceptions.
 */
public final class BelveRa {
    /**
     * Set by the first initialize call and never cleared; both static methods synchronize on the
     * class, so concurrent first calls still create only one instance.
     */
    private static BelveRa instance;

    final Context context;
    final Project project;
    String supplementalInformation;
    /**
     * Defaults until setConfiguration is called: null title and message, zero resource ids, and
     * the screen shown for activity crashes but not for others.
     */
    Configuration configuration = new Configuration.Builder().build();
    // Started and not yet stopped activities: a crash while one is started is an activity crash.
    int startedActivities;
    private CrashHandler handler;

    private BelveRa(Context context, Project project) {
        // Keeping the application context means the guard holds no reference to whichever activity
        // or service called initialize.
        this.context = context.getApplicationContext();
        this.project = project;
        // If the application context is not an Application, no counter is registered,
        // startedActivities stays 0, and every crash is judged by the services setting.
        if (this.context instanceof Application) {
            ((Application) this.context).registerActivityLifecycleCallbacks(new ActivityCounter());
        }
    }

    public static synchronized void initialize(Context context, Project project) {
        // Later calls are ignored together with their context and project, so the first project
        // stays.
        if (instance == null) {
            instance = new BelveRa(context, project);
        }
    }

    /** The initialized instance, or null before initialize(). */
    public static synchronized BelveRa getInstance(Context context) {
        return instance;
    }

    public BelveRa setSupplementalInformation(String information) {
        supplementalInformation = information;
        return this;
    }

    public BelveRa setConfiguration(Configuration configuration) {
        // Replaces the whole configuration; the reporter reads the current one when a crash
        // happens, so changes made after start still apply.
        this.configuration = configuration;
        return this;
    }

    /** Installs the crash handler once; the handler it replaces gets the crashes it does not show. */
    public synchronized void start() {
        if (handler == null) {
            handler = new CrashHandler(context);
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    public static final class Project {
        public final String id;
        public final String key;

        public Project(String id, String key) {
            this.id = id;
            this.key = key;
        }
    }

    /** What the crash screen shows: image, title, message and their colours, and when it shows. */
    public static final class Configuration {
        final String title;
        final String message;
        final int imageResourceId;
        final int titleColorResourceId;
        final int backgroundColorResourceId;
        final int messageColorResourceId;
        final boolean showCrashDialogForActivities;
        final boolean showCrashDialogForServices;

        Configuration(Builder b) {
            title = b.title;
            message = b.message;
            imageResourceId = b.imageResourceId;
            titleColorResourceId = b.titleColorResourceId;
            backgroundColorResourceId = b.backgroundColorResourceId;
            messageColorResourceId = b.messageColorResourceId;
            showCrashDialogForActivities = b.showCrashDialogForActivities;
            showCrashDialogForServices = b.showCrashDialogForServices;
        }

        public static final class Builder {
            String title;
            String message;
            int imageResourceId;
            int titleColorResourceId;
            int backgroundColorResourceId;
            int messageColorResourceId;
            /**
             * This is the only flag with a non-default starting value, so a bare new
             * Builder().build() shows the screen for activity crashes only.
             */
            boolean showCrashDialogForActivities = true;
            boolean showCrashDialogForServices;

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setMessage(String message) {
                this.message = message;
                return this;
            }

            public Builder setImageResourceId(int id) {
                imageResourceId = id;
                return this;
            }

            public Builder setTitleColorResourceId(int id) {
                titleColorResourceId = id;
                return this;
            }

            public Builder setBackgroundColorResourceId(int id) {
                backgroundColorResourceId = id;
                return this;
            }

            public Builder setMessageColorResourceId(int id) {
                messageColorResourceId = id;
                return this;
            }

            public Builder showCrashDialogForActivities(boolean show) {
                showCrashDialogForActivities = show;
                return this;
            }

            public Builder showCrashDialogForServices(boolean show) {
                showCrashDialogForServices = show;
                return this;
            }

            /**
             * Copies the builder's values, so later setter calls on the same builder do not change
             * a Configuration that is already built.
             */
            public Configuration build() {
                return new Configuration(this);
            }
        }
    }

    private final class ActivityCounter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            // Example: A starts (1), B starts (2), A stops (1); the count stays above 0 while at
            // least one activity is between start and stop.
            startedActivities++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
