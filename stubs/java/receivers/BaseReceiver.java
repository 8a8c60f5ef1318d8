/*
 * STAND-IN for the ads SDK's consent form (not served here), under the name the code uses:
 * execute(activity, runner) shows the form when one is required; none is on this host, so the
 * runner goes on at once.
 */
package receivers;

import android.app.Activity;

import net.alrolin.openvpn.ActivityActionRunner;

public final class BaseReceiver {
    private BaseReceiver() {
    }

    public static void execute(Activity activity, ActivityActionRunner onDismissed) {
        onDismissed.execute();
    }
}
