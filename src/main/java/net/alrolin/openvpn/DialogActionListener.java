/*
 * Handles a DialogInterface click, with type choosing what happens to the expert activity. The
 * choices are opening the app's system settings page, unbinding and killing the process, sending
 * the user home, forwarding to activity callbacks, stopping the VPN, saving a prompt stamp,
 * reloading servers, or disconnecting. Every branch reads or writes state held on the activity,
 * such as prefs, vpnService, handlers and views. Any type above 8 takes the disconnect branch.
 */
package net.alrolin.openvpn;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.AppHelper;
import app.ConnectionSummaryActivity;

import xyz.dorlevex.app.R;

public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final int type;
    public final OpenVPNExpertClientActivity activity;

    public DialogActionListener(OpenVPNExpertClientActivity openVPNExpertClientActivity, int type) {
        this.type = type;
        this.activity = openVPNExpertClientActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Intent intent;
        switch (this.type) {
            case 0:
                Intent intent2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The data URI is the package_colon string followed by appPackageName. It selects
                // which app's details page the system settings screen opens.
                intent2.setData(Uri.parse(this.activity.getString(R.string.package_colon) + this.activity.appPackageName));
                this.activity.startActivity(intent2);
                return;
            case 1: {
                // Stats polling is stopped, and the activity is unregistered and unbound, before
                // the process is killed. The null check skips this when no service is bound, and
                // clearing vpnService marks the binding as gone.
                this.activity.statsHandler.removeCallbacks(this.activity.statsRunnable);
                OpenVPNService openVPNService = this.activity.vpnService;
                if (openVPNService != null) {
                    openVPNService.listeners.remove(this.activity);
                    this.activity.unbindService(this.activity.serviceConnection);
                    this.activity.vpnService = null;
                }
                // stopVpn runs only when disconnect_app_close is true (default false). Otherwise
                // the process is killed without calling it.
                if (this.activity.vpnPreferences.getBoolean(this.activity.getString(R.string.disconnect_app_close), false)) {
                    this.activity.stopVpn("", true, true);
                }
                // Ends the app's own process at once, so nothing after this call runs.
                android.os.Process.killProcess(android.os.Process.myPid());
                return;
            }
            case 2: {
                intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                // The user is sent to the home screen and the activity is not finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.activity.startActivity(intent);
                return;
            }
            case 3: {
                this.activity.onPositiveAction();
                return;
            }
            case 4: {
                this.activity.stopVpn(this.activity.getString(R.string.canceled), true, true);
                return;
            }
            case 5: {
                this.activity.openVipPage();
                return;
            }
            case 6: {
                dialogInterface.dismiss();
                this.activity.prefs.edit().putString(this.activity.getString(R.string.never_show_vip_prompt_pager), AppHelper.getHourStamp()).apply();
                return;
            }
            case 7: {
                this.activity.openVipPage();
                return;
            }
            case 8:
                // The refresh indicator is cleared before reloadServers runs with its fourth flag
                // false. The swipe handler in TutorialStepListener passes true instead.
                this.activity.swipeRefresh.setRefreshing(false);
                this.activity.reloadServers(true, true, true, false);
                return;
            default:
                // The summary screen opens only when PKEY_22 is false (its default) and a
                // connection is up. The counters are read before stopVpn is called.
                if (!this.activity.prefs.getBoolean("PKEY_22", false) && this.activity.isConnected()) {
                    TrafficCounters counters = this.activity.getTrafficCounters();
                    this.activity.stopVpn("", true, false);
                    intent = new Intent(this.activity, ConnectionSummaryActivity.class);
                    intent.putExtra("server_name", this.activity.prefs.getString("server_name", ""));
                    // Missing prefs fall back to empty strings, and the address falls back to
                    // 0.0.0.0.
                    intent.putExtra("ip_address", this.activity.prefs.getString("PKEY_28", "0.0.0.0"));
                    intent.putExtra("server_code", this.activity.prefs.getString("server_code", ""));
                    intent.putExtra("duration", counters.durationMillis);
                    intent.putExtra("upload_total", counters.bytesOut);
                    intent.putExtra("download_total", counters.bytesIn);
                    this.activity.startActivity(intent);
                    this.activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    this.activity.stopVpn(this.activity.getString(R.string.disconnected), true, true);
                    this.activity.refreshConnectionState();
                    // The spinner index is the saved PKEY_4.1 value, at least 2 and defaulting to
                    // 2. For example, a stored 0 selects 2 and a stored 5 selects 5.
                    this.activity.serverSpinner.setSelection(Math.max(this.activity.prefs.getInt("PKEY_4.1", 2), 2));
                }
                return;
        }
    }
}
