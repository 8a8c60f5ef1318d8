package net.alrolin.openvpn;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import xyz.dorlevex.app.R;

/**
 * Shows one host-check result: the progress view is hidden and the text is shown in the colour of
 * resource statusColor.
 */
public final class StatusTextUpdater implements Runnable {

    public final HostChecker checker;
    public final String statusMessage;
    public final int statusColor;
    public final boolean hostAnswered;

    public StatusTextUpdater(HostChecker checker, String statusMessage, int statusColor, boolean hostAnswered) {
        this.checker = checker;
        this.statusMessage = statusMessage;
        this.statusColor = statusColor;
        this.hostAnswered = hostAnswered;
    }

    @Override
    public void run() {
        final OpenVPNExpertClientActivity openVPNExpertClientActivity = checker.activity;
        Handler handler = openVPNExpertClientActivity.hostCheckHandler;
        checker.progressView.setVisibility(View.GONE);
        TextView resultText = checker.resultText;
        resultText.setVisibility(View.VISIBLE);
        resultText.setText(this.statusMessage);
        // statusColor must be a colour resource id, or getColor throws.
        resultText.setTextColor(checker.context.getColor(this.statusColor));
        // When hostAnswered is set and auto-repeat is checked, task 0 runs after 1 s and task 1 after 2
        // s, and hostCheckRunnable is left holding task 1. Otherwise the repeat is cancelled and
        // the button label is restored.
        if (this.hostAnswered && checker.autoRepeat.isChecked()) {
            openVPNExpertClientActivity.hostCheckRunnable = new HostCheckTask(checker, 0);
            handler.removeCallbacks(openVPNExpertClientActivity.hostCheckRunnable);
            handler.postDelayed(openVPNExpertClientActivity.hostCheckRunnable, 1000L);
            openVPNExpertClientActivity.hostCheckRunnable = new HostCheckTask(checker, 1);
            handler.removeCallbacks(openVPNExpertClientActivity.hostCheckRunnable);
            handler.postDelayed(openVPNExpertClientActivity.hostCheckRunnable, 2000L);
            return;
        }
        handler.removeCallbacks(openVPNExpertClientActivity.hostCheckRunnable);
        checker.checkButton.setText(openVPNExpertClientActivity.getString(R.string.check_btn));
    }
}
