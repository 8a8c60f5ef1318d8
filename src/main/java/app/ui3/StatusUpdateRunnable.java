/*
 * Runnable that applies one loader step on the main activity, chosen by step. Steps 0, 2, 4, 5, 6
 * and any unknown step show the loader with a status message. Step 1 hides it and restarts the
 * app. Step 3 hides it and reveals the update prompt.
 */
package app.ui3;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.MainActivity;

import xyz.dorlevex.app.R;

/**
 * Each step updates loader status on MainActivity. loader.host must be a MainActivity or the
 * cast throws.
 */
public final class StatusUpdateRunnable implements Runnable {

    public final NetworkTask2 loader;
    public final int step;

    public StatusUpdateRunnable(NetworkTask2 loader, int step) {
        this.step = step;
        this.loader = loader;
    }

    @Override
    public final void run() {
        switch (step) {
            case 0: {
                MainActivity activity = (MainActivity) loader.host;
                activity.setLoaderVisible(View.VISIBLE, "Connecting to remote repository...");
                break;
            }
            case 1: {
                MainActivity activity = (MainActivity) loader.host;
                activity.setLoaderVisible(View.GONE, "");
                final Context context = activity.getApplicationContext();
                // makeRestartActivityTask builds an intent that clears the task and starts
                // MainActivity as its new root.
                Intent intent = Intent.makeRestartActivityTask(new Intent(context, MainActivity.class).getComponent());
                context.startActivity(intent);
                // exit(0) ends the process right after the restart is requested, so MainActivity
                // comes back up in a fresh process.
                Runtime.getRuntime().exit(0);
                break;
            }
            case 2: {
                MainActivity activity = (MainActivity) loader.host;
                // Only this step takes its text from a string resource; the other steps use fixed
                // English text.
                activity.setLoaderVisible(View.VISIBLE, activity.getString(R.string.fetching_initial_resources));
                break;
            }
            case 3: { // pending update
                MainActivity activity = (MainActivity) loader.host;
                activity.setLoaderVisible(View.GONE, "");
                Button updateAction;
                LinearLayout appUpdateInfoLayout;
                // Both views must exist in MainActivity's layout; a missing id yields null, and
                // the visibility call below throws NullPointerException.
                appUpdateInfoLayout = activity.findViewById(R.id.ll_app_update_wrapper);
                updateAction = activity.findViewById(R.id.app_update_ok);
                appUpdateInfoLayout.setVisibility(View.VISIBLE);
                // The update button click goes to ScreenClickListener with mode 14 and the same
                // loader.
                updateAction.setOnClickListener(new com.google.android.material.datepicker.ScreenClickListener(14, loader));
                break;
            }
            case 4: {
                MainActivity activity = (MainActivity) loader.host;
                activity.setLoaderVisible(View.VISIBLE, "Enhancing server configurations...");
                break;
            }
            case 5: { // payloads
                MainActivity activity = (MainActivity) loader.host;
                activity.setLoaderVisible(View.VISIBLE, "Preparing and configuring payloads...");
                break;
            }
            case 6: {
                MainActivity activity = (MainActivity) loader.host;
                activity.setLoaderVisible(View.VISIBLE, "Finalizing additional settings...");
                break;
            }
            default: {
                MainActivity activity = (MainActivity) loader.host;
                activity.setLoaderVisible(View.VISIBLE, "Restarting, please wait...");
                break;
            }
        }
    }
}
