/*
 * Both modes return at once when checker.running is false, so a step that runs after the check has
 * stopped changes nothing.
 */
package net.alrolin.openvpn;

import android.view.View;

import app.ui3.UiActionRunnable;

/**
 * One step of a host check: mode 0 shows the progress and the stop label, any other mode sends the
 * request (CheckTask) with a 10 s watchdog (UiActionRunnable 1).
 */
public final class HostCheckTask implements Runnable {
    public final HostChecker checker;
    public final int mode;

    public HostCheckTask(HostChecker checker, int mode) {
        this.checker = checker;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (!checker.running) {
            return;
        }
        switch (mode) {
            case 0:
                checker.resultText.setVisibility(View.GONE);
                checker.progressView.setVisibility(View.VISIBLE);
                checker.checkButton.setText(android.R.string.cancel);
                return;
            default:
                CheckTask task = new CheckTask(checker, checker.hostInput.getText().toString().trim());
                // The task is stored before execute, so checker.task already points at it when the
                // request starts.
                checker.task = task;
                task.execute();
                // The watchdog is posted to the same hostCheckHandler that later receives the
                // result, 10000 ms after the request starts.
                checker.activity.hostCheckHandler.postDelayed(new UiActionRunnable(checker.activity, task, checker.checkButton, checker.progressView, checker.resultText, 1), 10000L);
        }
    }
}
