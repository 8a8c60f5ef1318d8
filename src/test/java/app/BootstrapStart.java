/*
 * accept() serves the start script with println output, while run() does the work for both it and
 * the tests. run() installs ExitTrap, optionally starts the task, then idles the main looper in
 * 100 ms steps and reports each loader text once when it appears. The trap is uninstalled on every
 * path: a timeout, done holding, an exit or another error.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import app.ui3.NetworkTask2;

import trap.ExitTrap;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Start script for the resource bootstrap (-Dstart.script=app.BootstrapStart): behind the licence
 * check, it starts NetworkTask2 kind 1 on the MainActivity the way MainActivity does, prints each
 * loader stage it shows, and runs the main looper until loader stage 1 restarts the app. That stage
 * ends the process (Runtime.exit); here the exit is caught, so the host goes on with the restart
 * intent it started. Tests use run() the same way.
 */
public final class BootstrapStart implements Consumer<Activity> {
    @Override
    public void accept(Activity activity) {
        // done never holds here, so the script runs until the exit or the 15 s limit.
        ExitTrap.ExitCalled exit = run((MainActivity) activity, true, stage -> System.out.println("START: loader | " + stage), () -> false);
        System.out.println("START: " + (exit != null ? "restart, " + exit.getMessage() : "no restart"));
    }

    /**
     * Optionally starts the bootstrap, then runs the looper until the app would exit (returned),
     * until done holds or 15 s pass (null).
     */
    public static ExitTrap.ExitCalled run(MainActivity activity, boolean start, Consumer<String> stages, BooleanSupplier done) {
        // The trap is installed before the task starts, so an exit during the loop is caught as
        // ExitCalled.
        ExitTrap trap = ExitTrap.install();
        try {
            if (start) {
                new NetworkTask2(activity, activity).execute();
            }
            String shown = null;
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // A hidden loader counts as no stage and resets shown to null. So the same text
                // shown again after a hide is reported again.
                String stage = activity.loaderLayout.getVisibility() == View.VISIBLE ? activity.loaderStatusText.getText().toString() : null;
                if (stage != null && !stage.equals(shown)) {
                    stages.accept(stage);
                }
                shown = stage;
                Thread.sleep(10);
            }
            return null;
        } catch (RuntimeException e) {
            // The exit may arrive wrapped in another RuntimeException, so the whole cause chain is
            // searched. Anything else is rethrown.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof ExitTrap.ExitCalled) {
                    return (ExitTrap.ExitCalled) t;
                }
            }
            throw e;
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        } finally {
            trap.uninstall();
        }
    }
}
