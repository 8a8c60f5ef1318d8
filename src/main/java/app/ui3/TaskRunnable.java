package app.ui3;

public final class TaskRunnable implements Runnable {
    public final BackgroundTask owner;
    public final int mode;

    public TaskRunnable(BackgroundTask owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    // Mode 0 runs on the main thread before the work, 1 runs the work on the executor, any other value marks the task finished.
    @Override
    public final void run() {
        // Mode 0 calls onPostExecute. Mode 1 runs doInBackground on the executor, unless
        // backgroundDone is already set.
        switch (this.mode) {
            case 0:
                this.owner.onPostExecute();
                return;
            case 1:
                if (!owner.backgroundDone) {
                    owner.doInBackground();
                }
                // The state is marked finished from the main thread, and only after doInBackground
                // returns.
                owner.mainHandler.post(new TaskRunnable(owner, 2));
                return;
            default:
                this.owner.state = 3;
        }
    }
}
