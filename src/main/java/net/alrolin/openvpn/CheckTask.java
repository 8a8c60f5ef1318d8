/*
 * doInBackground makes one blocking request and turns its outcome into a text, a colour resource
 * and an answered flag. It then posts these in a StatusTextUpdater to the activity's
 * hostCheckHandler.
 */
package net.alrolin.openvpn;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import app.ui3.BackgroundTask;

import xyz.dorlevex.app.R;

/**
 * Asks a host for its HTTP response and hands the status line to StatusTextUpdater: 2xx/3xx in the
 * success colour, 4xx in warning, 5xx and failures in danger.
 */
public final class CheckTask extends BackgroundTask {
    public final HostChecker checker;
    public final String host;

    public CheckTask(HostChecker checker, String host) {
        this.checker = checker;
        this.host = host;
    }

    @Override
    public void doInBackground() {
        String text;
        int color;
        boolean answered;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(host.contains("://") ? host : "http://" + host);
            connection = (HttpURLConnection) url.openConnection();
            // Redirects are not followed, so a 301 is reported as it is, and it counts as success
            // because it is below 400.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            int code = connection.getResponseCode();
            String message = connection.getResponseMessage();
            // For example, 200 with the message OK for example.com gives "HTTP 200 OK" with the
            // host on a second line; a 404 takes the warning colour and a 503 the danger one.
            text = "HTTP " + code + (message != null ? " " + message : "") + "\n" + url.getHost();
            color = code < 400 ? R.color.success : code < 500 ? R.color.warning : R.color.danger;
            answered = true;
        } catch (IOException | IllegalArgumentException e) {
            text = e.getClass().getSimpleName() + (e.getMessage() != null ? ": " + e.getMessage() : "");
            color = R.color.danger;
            answered = false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // A check stopped or timed out meanwhile shows nothing.
        if (!backgroundDone) {
            checker.activity.hostCheckHandler.post(new StatusTextUpdater(checker, text, color, answered));
        }
    }
}
