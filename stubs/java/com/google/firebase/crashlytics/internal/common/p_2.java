/* STAND-IN for the Crashlytics core (the code's name for it): a worker that runs its tasks and the user id. */
package com.google.firebase.crashlytics.internal.common;

public final class p_2 {
    public final Workers o = new Workers();
    public volatile String userId;

    public static final class Workers {
        public final Worker a = new Worker();
    }

    public static final class Worker {
        public void a(Runnable task) {
            // Runs inline on the calling thread, where Crashlytics queues work on a background
            // executor.
            task.run();
        }
    }
}
