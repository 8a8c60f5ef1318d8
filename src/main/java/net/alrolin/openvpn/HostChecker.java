/*
 * Runs the host check dialog of the expert screen. show() inflates the views, restores the last
 * host from vpnPreferences and wires the button and the dismissal. start() saves the host and
 * posts two HostCheckTask runnables on the activity's hostCheckHandler. stop() empties that
 * handler's queue, cancels the CheckTask in flight and resets the button. The view fields are set
 * only by show(), so start() and the button handler need show() to have run first, while stop()
 * tolerates a dialog that was never shown.
 */
package net.alrolin.openvpn;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import xyz.dorlevex.app.R;

/**
 * The host checker dialog of the expert screen: it asks a host for its HTTP response (CheckTask)
 * and shows the status line (StatusTextUpdater); with "repeat" checked the check runs again.
 */
public final class HostChecker {
    public final OpenVPNExpertClientActivity activity;
    public final Context context;
    public EditText hostInput;
    public CheckBox autoRepeat;
    public LinearLayout progressView;
    public TextView resultText;
    public Button checkButton;
    /**
     * The request in flight, if any; stop() cancels it only when it is not null.
     */
    public CheckTask task;
    /**
     * True from start() until stop(); stop() clears it before it empties the handler queue.
     */
    public boolean running;

    public HostChecker(OpenVPNExpertClientActivity activity) {
        this.activity = activity;
        this.context = activity;
    }

    public void show() {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_host_checker, null);
        hostInput = view.findViewById(R.id.host_input);
        autoRepeat = view.findViewById(R.id.host_auto_repeat);
        progressView = view.findViewById(R.id.host_check_progress);
        resultText = view.findViewById(R.id.host_check_result);
        checkButton = view.findViewById(R.id.host_check_button);
        hostInput.setText(activity.vpnPreferences.getString("host_checker_host", ""));
        checkButton.setOnClickListener(v -> {
            // The label tells the state: "check" when idle (StatusTextUpdater restores it).
            if (!checkButton.getText().toString().equals(activity.getString(R.string.check_btn))) {
                stop();
            } else {
                start();
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.expert_host_checker).setView(view).create();
        // Closing the dialog in any way runs stop(), so the handler keeps nothing queued for views
        // that are gone.
        dialog.setOnDismissListener(d -> stop());
        dialog.show();
    }

    /** Task 0 shows the progress, task 1 sends the request. */
    public void start() {
        String host = hostInput.getText().toString().trim();
        // A blank or all-space host is refused after trimming and nothing is posted or saved.
        if (host.isEmpty()) {
            hostInput.setError(activity.getString(R.string.field_required_msg));
            return;
        }
        // The host is saved before the check runs, so the next show() fills it in again.
        activity.vpnPreferences.edit().putString("host_checker_host", host).apply();
        running = true;
        // Handler posts run in order on the main looper, so task 0 shows the progress before task
        // 1 sends the request.
        activity.hostCheckHandler.post(new HostCheckTask(this, 0));
        activity.hostCheckRunnable = new HostCheckTask(this, 1);
        activity.hostCheckHandler.post(activity.hostCheckRunnable);
    }

    public void stop() {
        running = false;
        // A null token removes every pending callback and message of this handler, including both
        // HostCheckTask instances and any queued repeat.
        activity.hostCheckHandler.removeCallbacksAndMessages(null);
        if (task != null) {
            task.cancel();
        }
        // progressView is null only when show() never ran, and checkButton is then null too, so
        // the view reset is skipped.
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
            checkButton.setText(activity.getString(R.string.check_btn));
        }
    }
}
