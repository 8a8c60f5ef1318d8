/*
 * Runs doInBackground on a private single-thread executor, with a main-looper Handler for the
 * other steps, which are carried out by TaskRunnable. execute moves the state from pending to
 * running, posts the onPostExecute step to the main thread at that moment and queues the work.
 * After the work, a further post marks the task finished.
 */
package app.ui3;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BackgroundTask {
    public final ExecutorService executor;
    public final Handler mainHandler;
    // 1 pending, 2 running, 3 finished
    public volatile int state;
    public volatile boolean backgroundDone;

    public BackgroundTask() {
        this.executor = Executors.newSingleThreadExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.state = 1;
        this.backgroundDone = false;
    }

    public abstract void doInBackground();

    public void onPostExecute() {
    }

    public final void execute() {
        // A task runs at most once, and any later call throws, naming the current state.
        if (this.state != 1) {
            int i = this.state;
            throw new IllegalStateException("Cannot execute task: task is already " + (i != 1 ? i != 2 ? i != 3 ? "null" : "FINISHED" : "RUNNING" : "PENDING"));
        }
        this.state = 2;
        this.mainHandler.post(new TaskRunnable(this, 0));
        this.executor.execute(new TaskRunnable(this, 1));
    }

    /** Skips the work if it has not begun and interrupts it if it has. */
    public final void cancel() {
        this.backgroundDone = true;
        this.executor.shutdownNow();
    }
}
