/*
 * Drives the main VPN screen: it loads the encrypted server and payload lists from
 * ResourceDatabase into two spinners, copies the chosen server's fields into preferences, rewrites
 * the stored OpenVPN configuration for the chosen payload, and submits a connect intent through
 * the OpenVPNClientBase helpers. Service events arrive through event() and post_bind() and pass
 * through handleEvent into applyConnectionState, which locks or unlocks the controls and starts or
 * stops the one-second stats and clock loops on uiHandler. Every lookup indexes the decrypted JSON
 * arrays by getSelectedItemPosition(), so the spinner order must match the array order. Network
 * work runs as AsyncTasks that queue Volley requests whose callbacks update prefs, the database
 * and the UI.
 */
package net.alrolin.openvpn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.luseen.spacenavigation.SpaceItem;
import com.luseen.spacenavigation.SpaceNavigationView;
import com.luseen.spacenavigation.SpaceOnClickListener;
import com.luseen.spacenavigation.SpaceOnLongClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.alrolin.ssl.StunnelIntentService;

import app.AppHelper;
import app.GamingAppsActivity;
import app.MainActivity;
import app.ResourcesActivity;
import app.WebscreenActivity;
import app.maps.CryptoUtil;
import app.ui3.ResourceDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.dorlevex.app.R;

/**
 * Serves as its own touch listener, item-selection listener for both spinners and permission
 * callback, so one instance handles all of them and onItemSelected tells the spinners apart by
 * view id.
 */
public class OpenVPNClient extends OpenVPNClientBase implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnTouchListener, AdapterView.OnItemSelectedListener {
    private LinearLayout gamingLayout, headerLayout, statusLayout;
    private TextView durationText, bytesInText, bytesOutText;
    private SpaceNavigationView navigationView;
    private Spinner serverSpinner, payloadSpinner;
    private RelativeLayout payloadLayout;
    private TextInputLayout customPayloadInputLayout;
    private TextInputEditText customPayloadInput;
    private SwitchCompat customPayloadSwitch;
    private ImageView gamingIcon;
    private ResourceDatabase databaseHelper;
    private PasswordUtil passwordUtil;
    private PrefUtil prefUtil;
    /**
     * dialogState follows an error dialog opened by handleEvent, and autostartState follows an
     * auto-started connect across onStart and the VPN permission prompt; both start DISABLED.
     */
    private ConnectState dialogState = ConnectState.DISABLED, autostartState = ConnectState.DISABLED;
    private ProgressDialog progressDialog;
    private BroadcastReceiver sslLogReceiver;
    /**
     * lastActive holds the last state given to applyConnectionState and decides whether the centre
     * button connects or asks to disconnect; isForeground is true only between onStart and onStop.
     */
    private boolean isForeground, lastActive;
    /**
     * onCreate replaces this with text of the form "v<name> (Build <code>)", and checkIfFirstRun
     * and PurchaseVerifyTask use that text as a preference key, so each installed build has its
     * own first-run flag.
     */
    private String versionName = "1.0.0";
    private int versionCode = 0;
    /**
     * Preference key written true each time applyConnectionState reports a connected state.
     */
    public static String DIALOG = "DIALOG_KEY";
    /**
     * Tab titles; MainPagerAdapter takes its page count from this array and maps index 0 and 1 to
     * two views already in the layout.
     */
    public static final String[] TITLES = { "Home", "Help" };
    static {
        // Runs once when the class loads, before any native getter below is called; if the library
        // is absent, the first native call throws UnsatisfiedLinkError.
        System.loadLibrary("keys");
    }

    /**
     * Values from the native library; the class uses them as crypto keys for CryptoUtil, request
     * URLs for the tasks, default VPN credentials and private keys, configuration fragments for
     * buildConfigString, and the local forwarding address and ports.
     */
    static native String getMagic();
    static native String getNetflixDigitalSystem1();
    static native String getNetflixDigitalSystem2();
    static native String getDefaultDigitalSystem1();
    static native String getDefaultDigitalSystem2();
    static native String getNativeKey1();
    static native String getNativeKey2();
    static native String getPrivateKeyDefault();
    static native String getPrivateKeyPro();
    static native String getResourcesUpdateVersionHost();
    static native String getDownloadConfigurationHost();
    static native String getClientStatus();
    static native String getClientUpdateUsage();
    static native String getServerStatus();
    static native String getServerDropdownHost();
    static native String getVerifyPurchaseHost();
    static native String getIPStackAccessKey();
    static native String getUsername();
    static native String getPassword();
    static native String getItemSkuRemoveAdsUnlockServers();
    static native String getLocalRemoteIp();
    static native String getLocalSSLRemotePort();
    static native int getLocalForwardingRemotePort();

    /**
     * ENABLED_ACROSS_ONSTART marks an autostart that has passed through onStart, so a cancelled
     * permission prompt retries once instead of finishing; PENDING marks an error dialog that is
     * still open.
     */
    private enum ConnectState {
        DISABLED,
        ENABLED,
        ENABLED_ACROSS_ONSTART,
        PENDING
    }

    /**
     * Created during field initialisation on the main thread, so every runnable posted here
     * (clock, stats, active poll) runs on the main thread and may touch views.
     */
    private Handler uiHandler = new Handler();
    /**
     * Each run calls startClockChecks, which checks the time and posts this runnable again, so the
     * loop continues until cancelClockChecks removes it.
     */
    private Runnable clockRunnable = new Runnable() {
        @Override
        public void run() {
            startClockChecks();
        }
    };
    /**
     * Refreshes the counters, then queues itself again for one second later; only
     * cancelStatsUpdates ends the loop.
     */
    private Runnable statsRunnable = new Runnable() {
        @Override
        public void run() {
            updateStats();
            scheduleStatsUpdate();
        }
    };
    /**
     * scheduleActivePoll posts this runnable again whenever isSessionActive returns false, so the
     * poll repeats each second until cancelActiveCheck removes it in onStart or onDestroy.
     */
    private Runnable activeCheckRunnable = new Runnable() {
        @Override
        public void run() {
            scheduleActivePoll();
        }
    };
    private Handler disconnectHandler = new Handler();
    /**
     * Marks the UI disconnected, with the forced-refresh bit 0x10000, when the service no longer
     * reports an active session; cancelDisconnectTimer removes it before it can run.
     */
    private Runnable disconnectCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (!is_active()) {
                applyConnectionState(false, 0x10000, null);
            }
        }
    };
    private final Handler mainHandler = new Handler();

    /**
     * Removes any queued stats runnable first, so onStart, applyConnectionState and the runnable
     * itself never stack a second one-second loop.
     */
    private void scheduleStatsUpdate() {
        cancelStatsUpdates();
        uiHandler.postDelayed(statsRunnable, 1000);
    }

    private void cancelClockChecks() {
        uiHandler.removeCallbacks(clockRunnable);
    }

    /**
     * Checks the maintenance clock at once and again one second later; the cancel at the start
     * keeps repeated calls from running two loops.
     */
    private void startClockChecks() {
        cancelClockChecks();
        checkMaintenanceWindow();
        uiHandler.postDelayed(clockRunnable, 1000);
    }


    private void cancelActiveCheck() {
        uiHandler.removeCallbacks(activeCheckRunnable);
    }

    /**
     * Queues the poll for one second later only while isSessionActive is false.
     */
    private void scheduleActivePoll() {
        if (!isSessionActive())
            uiHandler.postDelayed(activeCheckRunnable, 1000);
    }

    private void cancelStatsUpdates() {
        uiHandler.removeCallbacks(statsRunnable);
    }

    private void cancelDisconnectTimer() {
        disconnectHandler.removeCallbacks(disconnectCheckRunnable);
    }

    private boolean isSessionActive() {
        return false;
    }

    /**
     * Runs each second while connected. It passes the received byte total to the graph data, shows
     * the duration and both byte counts, and reports usage on every whole five-minute mark. For
     * example, at duration 600 the test 600 % 300 == 0 holds and a report is sent; duration 0 is
     * left out so a fresh session sends nothing.
     */
    private void updateStats() {
        if (is_active()) {
            final OpenVPNService.ConnectionStats cs = get_connection_stats();

            StatisticGraphData.getStatisticData().getDataTransferStats().addBytesReceived(cs.bytes_in);

            durationText.setText(render_duration(cs.duration));
            bytesInText.setText(formatBytes(cs.bytes_in));
            bytesOutText.setText(formatBytes(cs.bytes_out));

            if(cs.duration % 300 == 0 && cs.duration != 0){
                // Sends the token that prepareConnection stored for this connect; if none is
                // stored, the default is a new random 64-character string used for this one
                // report.
                UsageReportTask usageReportTask  = new UsageReportTask(this, prefs.getString("token", AppHelper.randomString(64)), cs.duration, cs.bytes_in, cs.bytes_out);
                usageReportTask.execute(new Void[0]);
            }
        }
    }

    /**
     * Picks the unit from decimal thresholds but divides by powers of 1024, with two decimals. For
     * example, 1500 gives 1500/1024 = "1.46 KB", 1,000,000 gives "0.95 MB", and 999 takes the
     * early return as "999".
     */
    private static String formatBytes(long bytes) {
        float divisor;
        String unit = "";
        if (bytes >= 1e12f) {
            // The first three factors multiply as int to 1073741824, which fits, and the final
            // 1024f turns the product into float before it could overflow.
            divisor = 1024 * 1024 * 1024 * 1024f;
            unit = "TB";
        } else if (bytes >= 1e9f) {
            divisor = (float) (1024 * 1024 * 1024);
            unit = "GB";
        } else if (bytes >= 1e6f) {
            divisor = (float) (1024 * 1024);
            unit = "MB";
        } else if (bytes >= 1e3f) {
            divisor = (float) 1024;
            unit = "KB";
        } else {
            // Below 1000 bytes the value is shown as a whole number with no unit.
            return String.format(Locale.US, "%.0f", (float)bytes);
        }
        return String.format(Locale.US, "%.2f %s", bytes / divisor, unit);
    }

    /**
     * Shows a one-time message passed in the launch intent, then removes the extra so a later
     * onStart with the same intent shows nothing.
     */
    private void showIntentMessage() {
        String message = getIntent().getStringExtra("INTENT_MESSAGE");

        if(message != null && !message.isEmpty())
        {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            getIntent().removeExtra("INTENT_MESSAGE");
        }
    }

    /**
     * Asks before disconnecting. This handler stops the stats loop and sends the disconnect intent
     * but does not call applyConnectionState; the controls change when the service's event
     * arrives.
     */
    private void showDisconnectDialog(Context context){
        new AlertDialog.Builder(this)
                .setMessage("Are you sure?")
                .setPositiveButton("Disconnect", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        cancelStatsUpdates();
                        submitDisconnectIntent(false);
                        Toast.makeText(OpenVPNClient.this, "Disconnected", Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show().getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(context.getResources().getColor(R.color.I781));
    }

    /**
     * Seconds left before the status page may open again; 0 or less means it may open now. Being
     * static, it survives a new instance of this activity.
     */
    public static long webViewRefreshTimer = 0;
    private CountDownTimer badgeTimer = null;
    private void cancelBadgeTimer(){
        if(badgeTimer != null) badgeTimer.cancel();
    }
    /**
     * Counts down `time` seconds in one-second ticks and shows the remaining time as a badge. With
     * time 30, each tick lowers the counter by one, down to 1; onFinish hides the badge and sets
     * 0, which lets openServerStatus run again.
     */
    private void startBadgeTimer(final int badgeIndex, final long time){
        webViewRefreshTimer = time;
        badgeTimer = new CountDownTimer((time*1000), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The > 1 test stops the counter at 1, so it never shows zero or goes negative
                // before onFinish resets it.
                if(webViewRefreshTimer > 1){
                    navigationView.showBadgeAtIndex(badgeIndex, AppHelper.formatCountdown(--webViewRefreshTimer), ContextCompat.getColor(OpenVPNClient.this, R.color.client_badge));
                }
            }

            @Override
            public void onFinish() {
                navigationView.hideBadgeAtIndex(badgeIndex);
                webViewRefreshTimer = 0;
            }
        };
        badgeTimer.start();
    }

    /**
     * Opens the server status page in WebscreenActivity only once the cooldown has ended, then
     * starts a new cooldown of `time` seconds on the badge at badgeIndex; during a cooldown it
     * only reports the seconds left.
     */
    private void openServerStatus(Context context, int badgeIndex, long time){
        if(webViewRefreshTimer < 1){
            Intent intent = new Intent(context, WebscreenActivity.class);
            // The query carries the build code, the encrypted device id with CR and LF removed
            // (empty if encryption gives null), the decrypted server id and the package name; the
            // same server id is repeated in the fragment.
            String serverStatusURL = getServerStatus() + "?version_code=" + versionCode +
                    "&di=" + Uri.encode(CryptoUtil.encrypt(getNativeKey1(), getNativeKey2(), AppHelper.getDI(context)) != null ? CryptoUtil.encrypt(getNativeKey1(), getNativeKey2(), AppHelper.getDI(context)).replaceAll("\r", "").replaceAll("\n", "") : "") +
                    "&server_id=" + CryptoUtil.decrypt(getNativeKey1(), prefUtil.get_string("server_id", "")) +
                    "&package=" + AppHelper.getAppPackageName(context) +
                    "#server-" + CryptoUtil.decrypt(getNativeKey1(), prefUtil.get_string("server_id", ""));
            intent.putExtra("title", "Server Status");
            intent.putExtra("url", serverStatusURL);
            startActivity(intent);
            startBadgeTimer(badgeIndex, time);
        }else{
            Toast.makeText(this, "Please try again after " + webViewRefreshTimer + " second" + (webViewRefreshTimer > 1 ? "s" : "") + ". Thank you!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Binds the adapter to an empty list before filling it, so the spinner shows the entries as
     * they are added. Any failure, such as a missing record or data that won't decrypt or parse,
     * leaves the spinner empty and only prints a stack trace.
     */
    private void populateDropdownServers(Spinner spinner) {
        ArrayList<JSONObject> list = new ArrayList<>();
        DropdownServerAdapter adapter = new DropdownServerAdapter(this, list);
        spinner.setAdapter(adapter);

        try {
            JSONObject jsonObject = databaseHelper.getDataByType("DROPDOWN_SERVERS");
            String data = CryptoUtil.decrypt(getNativeKey1(), jsonObject.getString("data"));

            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getJSONObject(i));
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects credentials and connection settings from preferences and hands them to the service.
     * OTA servers use the values saved per server name by showSignInDialog; other servers use the
     * native defaults.
     */
    private void startVpnConnection(String pkiAlias){
        String name  = getServerField("name");
        String username = prefUtil.get_string("source", "").equals("OTA") ? prefs.getString(name + "vpn_user", "") : getUsername();
        String password = prefUtil.get_string("source", "").equals("OTA") ? prefs.getString(name + "vpn_pass", "") : getPassword();
        // For OTA servers the per-server key is used. Otherwise a purchased app on a non-LOCAL
        // server gets the pro key, and every other case gets the default key.
        String privateKey = (prefUtil.get_string("source","").equals("OTA") ? prefs.getString(name + "vpn_private_key", "") : (AppHelper.getPurchaseState(this).equals(AppConstants.PURCHASED) && !prefUtil.get_string("type","").contains("LOCAL") ? getPrivateKeyPro() : getPrivateKeyDefault()));
        // proxy_auth defaults to true, so the KEY_12/KEY_13 proxy credentials are sent (empty if
        // unset) unless that flag was saved as false, in which case null is passed.
        String proxyUsername = prefs.getBoolean(name + "proxy_auth", true) ? prefs.getString(name + "KEY_12", "") : null;
        String proxyPassword = prefs.getBoolean(name + "proxy_auth", true) ? prefs.getString(name + "KEY_13", "") : null;
        String protocol = prefUtil.get_string("vpn_proto", "");
        String ipv6 = prefUtil.get_string("ipv6", "");
        String timeout = prefUtil.get_string("conn_timeout", "");
        String compression = prefUtil.get_string("compression_mode", "");
        // Must run before the argument list below reads the "configuration" preference, because
        // buildConfigString writes the rewritten configuration back into it and returns the proxy
        // block passed separately.
        String config = buildConfigString();

        clearStatsViews();

        // The profile is named after the selected server; getSelectedProfile later looks up a
        // profile by that same name.
        submitConnectIntent(
                name,
                prefUtil.get_string("type", ""),
                buildServerLabel(),
                prefUtil.get_string("configuration", ""),
                null,
                protocol,
                ipv6,
                timeout,
                username,
                password,
                false,
                privateKey,
                null,
                pkiAlias,
                compression,
                null,
                config,
                proxyUsername,
                proxyPassword,
                true,
                get_gui_version("net.alrolin.connect.android"));
    }

    private Runnable finishRunnable;
    /**
     * The message is always updated, but only the value 1 adds a Cancel button that disconnects
     * and calls show(). With 0 the text changes only if the dialog is already visible.
     */
    private void showProgressMessage(String message , int cancelable) {
        progressDialog.setMessage(message);
        if (cancelable == 1) {
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            cancelStatsUpdates();
                            submitDisconnectIntent(false);
                            dialog.dismiss();
                        }
                    });
            progressDialog.show();
        }
    }

    String pkiAlias;
    private int retryLimit = 5;
    /**
     * Turns one service event into UI work: a possible state change, special dialogs or URL
     * opening by resource id, a progress or error message by priority, a stats refresh, and
     * autostart finishing once connected. has_logs and is_clicked are true when restoreLastEvent
     * replays stored events.
     */
    private void handleEvent(OpenVPNService.EventMsg state, boolean has_logs, boolean rep, boolean is_clicked) {
        int flags = state.flags;

        // Adds bit 0x20000 for reflected events; applyConnectionState only tests bit 0x10000, so
        // this bit passes through to it.
        if (state.is_reflected(this))
            flags |= 0x20000;

        // Replays, events with flag 8, and profile overrides force a refresh through 0x10000,
        // using rep as the state. Other events change the state only when they are the resumed or
        // paused messages.
        if (has_logs || (flags & 8) != 0 || state.profile_override != null) {
            applyConnectionState(rep, 0x10000 | flags, state.profile_override);
        } else {
            if (state.res_id == R.string.vpn_state_resumed) {
                applyConnectionState(true, flags, null);
            } else if (state.res_id == R.string.vpn_state_paused) {
                applyConnectionState(false, flags, null);
            }
        }

        switch (state.res_id) {
            case R.string.l1882:
                // "OPEN_URL:" is 9 characters long, so substring(9) is the URL. resolveActivity
                // checks that some app can handle it first, since startActivity would throw if
                // none could.
                if (state.info.startsWith("OPEN_URL:")) {
                    final Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(state.info.substring(9)));
                    open.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
                    if (open.resolveActivity(getPackageManager()) != null) {
                        startActivity(open);
                    }
                }
                break;
            case R.string.I1986:
                // PENDING marks the dialog as open. If the connected branch below changes
                // dialogState while it is open, closing the dialog finishes the activity;
                // otherwise closing only resets the state to DISABLED.
                dialogState = ConnectState.PENDING;
                final Activity activity = this;
                ok_dialog(resString(R.string.I1987), state.info, new Runnable() {
                    @Override
                    public void run() {
                        if (!(dialogState == ConnectState.PENDING || dialogState == ConnectState.DISABLED)) {
                            activity.finish();
                        }
                        dialogState = ConnectState.DISABLED;
                    }
                });
                break;
            case R.string.l1971:
                // is_clicked is true for replayed events, so these two dialogs appear only for
                // live events and not on every rebind.
                if (!is_clicked) {
                    ok_dialog(resString(R.string.l1973), resString(R.string.I1972));
                }
                break;
            case R.string.l1964:
                if (!is_clicked) {
                    ok_dialog(resString(R.string.I1966), resString(R.string.l1965));
                }
                break;
        }

        // Only events with priority 1 or above reach the progress dialog. Any state other than
        // connected that carries info shows as "<state> : <info>" through showErrorMessage, which
        // can shorten it to a bare error code.
        if (state.priority >= 1) {
            if(state.res_id != R.string.vpn_state_connected){
                if (state.info.length() > 0)
                    showErrorMessage(String.format("%s : %s", resString(state.res_id), state.info));
                else
                    showStatusMessage(state.res_id);
            }else{
                showStatusMessage(state.res_id);
            }
        }

        updateStats();
        // When an autostart reaches connected with autostart_finish_on_connect set, the activity
        // finishes. If an error dialog is still open, the finish waits for that dialog's close
        // callback; otherwise it happens after one second.
        if (state.res_id == R.string.vpn_state_connected) {
            if (autostartState != ConnectState.DISABLED) {
                if (prefUtil.get_boolean("autostart_finish_on_connect", false)) {
                    if (dialogState == ConnectState.PENDING) {
                        dialogState = autostartState;
                    } else {
                        final Activity activity = this;
                        // Reads autostartState again when it runs, so a change during the
                        // one-second delay cancels the finish.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (autostartState != ConnectState.DISABLED)
                                    activity.finish();
                            }
                        }, 1000);
                    }
                } else
                    autostartState = ConnectState.DISABLED;
            }
        }
    }
    /**
     * Applies a connected or disconnected state to the screen. The controls are redrawn only when
     * bit 0x10000 is set or the state differs from lastActive, so repeated identical events do
     * nothing. lastActive is updated on every call.
     */
    private void applyConnectionState(boolean result, int flags, String profname) {
        cancelDisconnectTimer();

        if((flags & 0x10000) != 0 || result != lastActive) {
            navigationView.setCentreButtonIcon(result ? R.drawable.l1177 : R.drawable.ic_power_off);
            // The server, payload and custom-payload controls stay disabled while connected, so
            // the selection and config that buildConfigString used can't change mid-session.
            serverSpinner.setEnabled(!result);
            payloadSpinner.setEnabled(!result);
            customPayloadSwitch.setEnabled(!result);
            customPayloadInput.setEnabled(!result);

            if (result) {
                prefsEditor.putBoolean(DIALOG, true).apply();
                navigationView.changeCenterButtonIcon(R.drawable.l1177);
                /* start the statistics scheduler */
                scheduleStatsUpdate();

                // The maintenance clock runs unless that preference is exactly "disabled"; a
                // missing value counts as enabled.
                if (!prefUtil.get_string("server_self_maintenance_notification", "server_maintenance").equals("disabled")) {
                    startClockChecks();
                }
            } else {
                // On disconnect the graph data stops, both one-second loops stop, and the stunnel
                // service started by prepareConnection is stopped.
                StatisticGraphData.getStatisticData().getDataTransferStats().stop();
                navigationView.changeCenterButtonIcon(R.drawable.ic_power_off);
                /* cancel the statistics updater */
                cancelStatsUpdates();
                cancelClockChecks();
                Intent stunnelIntent = new Intent(this, StunnelIntentService.class);
                stopService(stunnelIntent);
            }
        }
        lastActive = result;
    }

    private boolean isNetworkAllowed(){
        return true;
    }

    /**
     * Runs after a non-LOCAL connect succeeds and asks the server whether this device may stay
     * connected. The request is only queued from doInBackground; Volley calls the listeners on the
     * main thread, where they show toasts and may disconnect.
     */
    private class ClientStatusTask extends AsyncTask<Void, Void, Void> {
        public Context context;

        ClientStatusTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            RequestQueue queue = Volley.newRequestQueue(context);
            String url = getClientStatus();
            JSONObject post = new JSONObject();
            try {
                JSONObject jsonObject = databaseHelper.getDataByType("PAYLOAD");
                String data = CryptoUtil.decrypt(getNativeKey1(), jsonObject.getString("data"));

                JSONArray jsonArray = new JSONArray(data);
                String host;

                // A custom payload is sent encrypted with the native keys; otherwise the selected
                // entry's "host" is sent in its stored form, without the decrypt that
                // prepareConnection applies.
                if (customPayloadSwitch.isChecked()) {
                    host = customPayloadInput.getText() != null ? CryptoUtil.encrypt(getNativeKey1(), getNativeKey2(), customPayloadInput.getText().toString()) : "";
                } else {
                    host = jsonArray.getJSONObject(payloadSpinner.getSelectedItemPosition()).getString("host");
                }

                post.put("version_code", versionCode);
                post.put("server_id", prefUtil.get_string("server_id", ""));
                post.put("host", host);
                post.put("di", CryptoUtil.encrypt(getNativeKey1(), getNativeKey2(), AppHelper.getDI(context)) != null ? CryptoUtil.encrypt(getNativeKey1(), getNativeKey2(), AppHelper.getDI(context)).replaceAll("\r", "").replaceAll("\n", "") : "");
                post.put("package", AppHelper.getAppPackageName(context));
                post.put("dn", AppHelper.getDeviceModel());
                post.put("dt", false);
                // "ia" is filled from AppHelper.hastaLavista, encrypted, unless the CLIENT_STATUS
                // switch disables it, in which case it is sent empty.
                if(!AppHelper.isDisabled(context, "CLIENT_STATUS_GENERAL", "CLIENT_STATUS")){
                    post.put("ia", CryptoUtil.encrypt(getNativeKey1(), getNativeKey2(), AppHelper.hastaLavista(context, false)));
                }else {
                    post.put("ia", "");
                }

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, post, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Status 3 (device blocked), 2 (server full), 0 (error) and -1
                            // (maintenance) each show a message and disconnect; any other status,
                            // such as 1, leaves the connection running.
                            int status = Integer.parseInt(response.getString("status"));
                            if(status == 3){
                                Toast.makeText(context, "Your device is blocked from accessing " + getServerField("name") + ", please try different server or contact system administrator. Serial #: " + AppHelper.getDI(context), Toast.LENGTH_LONG).show();
                                submitDisconnectIntent(false);
                            }else if(status == 2){
                                Toast.makeText(context, "Server is full, please try another one.", Toast.LENGTH_LONG).show();
                                submitDisconnectIntent(false);
                            }else if(status == 0){
                                Toast.makeText(context, "An error occurred. Please try again later!", Toast.LENGTH_LONG).show();
                                submitDisconnectIntent(false);
                            }else if(status == -1){
                                Toast.makeText(context, "Application is under maintenance, please comeback later!", Toast.LENGTH_LONG).show();
                                submitDisconnectIntent(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

                queue.add(jsonObjectRequest);
            } catch (JSONException e) {
            }

            return null;
        }
    }









    /**
     * prefsEditor is one editor shared by the whole class; a put with no apply() stays pending in
     * it until the next apply() anywhere writes it together with later puts.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Counts payload spinner callbacks so that onItemSelected can skip saving the first one.
     */
    private int spinnerSelections = 0;
    /**
     * Fills the server spinner from the encrypted SERVER record in stored order;
     * saveSelectedServerPrefs, getServerField and the import flow index that same array by spinner
     * position, so the order must not change. A failure leaves the list empty and shows a toast.
     */
    private void loadServers() {
        ArrayList<JSONObject> list = new ArrayList<>();
        ServerAdapter adapter = new ServerAdapter(this, list);
        serverSpinner.setAdapter(adapter);

        try {
            JSONObject jsonObject = databaseHelper.getDataByType("SERVER");
            String data = CryptoUtil.decrypt(OpenVPNClient.getNativeKey1(), jsonObject.getString("data"));

            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getJSONObject(i));
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Toast.makeText(this, "An error occurred on servers, please contact administrator for more info.", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Fills the payload spinner from the PAYLOAD record in stored order; prepareConnection,
     * buildConfigString, buildServerLabel and ClientStatusTask read entries by this spinner's
     * position.
     */
    private void loadPayloads() {
        ArrayList<JSONObject> list = new ArrayList<>();
        PayloadAdapter adapter = new PayloadAdapter(this, list);
        payloadSpinner.setAdapter(adapter);

        try {
            JSONObject jsonObject = databaseHelper.getDataByType("PAYLOAD");
            String data = CryptoUtil.decrypt(OpenVPNClient.getNativeKey1(), jsonObject.getString("data"));

            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getJSONObject(i));
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Toast.makeText(this, "An error occurred on payloads, please contact administrator for more info.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the OTA import dialog with null button listeners; ImportDialogListener sets the real
     * handlers when the dialog is shown, which keeps the dialog from closing on its own when a
     * button is pressed.
     */
    private void showImportServerDialog()  {
        View view = getLayoutInflater().inflate(R.layout.l1719, null);

        Spinner ddServers = view.findViewById(R.id.l1410);
        EditText accountNumber  = view.findViewById(R.id.l1408);
        EditText customName  = view.findViewById(R.id.client_import_custom_name);

        populateDropdownServers(ddServers);

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(view)
                .setTitle("Import Server (OTA)")
                .setIcon(AppHelper.getIconResourceId(this, "mipmap"))
                .setPositiveButton("Download & Import", null)
                .setNegativeButton("Cancel", null)
                .setCancelable(false)
                .create();

        alertDialog.setOnShowListener(new ImportDialogListener(this, alertDialog, accountNumber, ddServers, customName));
        alertDialog.show();
    }

    /**
     * OTA servers first get a credentials dialog whose values are saved per server name before
     * connecting; every other source goes straight to prepareConnection.
     */
    private void showSignInDialog() {
        // Refreshes the server preferences from the current spinner position first, so the
        // "source" and "private_key_encrypt" values read below match the selected server.
        saveSelectedServerPrefs();

        String source = prefUtil.get_string("source", "");
        View view = getLayoutInflater().inflate( R.layout.I1689, null);

        if(source.equals("OTA")){
            String name = getServerField("name");
            final EditText username = view.findViewById(R.id.I1628);
            final EditText password = view.findViewById(R.id.I1626);
            final EditText privateKey = view.findViewById(R.id.l1627);
            final TextInputLayout privateKeyLayout = view.findViewById(R.id.I1357);

            String getUsername = prefs.getString(name + "vpn_user", "");
            String getPassword = prefs.getString(name + "vpn_pass", "");

            AlertDialog dialog =  new AlertDialog.Builder(this)
                    .setView(view)
                    .setTitle("Account Information")
                    .setIcon(AppHelper.getIconResourceId(this, "mipmap"))
                    .setPositiveButton("Authenticate", null)
                    .setNegativeButton("Cancel", null)
                    .setCancelable(false)
                    .create();

            // The key field appears only for OTA servers whose configuration holds an encrypted
            // private key, as saveSelectedServerPrefs decides.
            if(prefUtil.get_boolean("private_key_encrypt", false)){
                privateKeyLayout.setVisibility(View.VISIBLE);
                privateKey.setText(prefs.getString(name + "vpn_private_key", ""));
            }

            username.setText(getUsername);
            password.setText(getPassword);

            // The Authenticate handler is attached after show(), replacing the default one, so a
            // failed check leaves the dialog open with a field error; it closes only after the
            // values are saved.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {

                    Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                            // Fields are checked in order (username, password, then the key only
                            // if visible), and only the first empty one gets an error.
                            if (TextUtils.isEmpty(username.getText())) {
                                username.setError("This field is required!");
                            } else if (TextUtils.isEmpty(password.getText())) {
                                password.setError("This field is required!");
                            }else if(privateKeyLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(privateKey.getText())){
                                privateKey.setError("This field is required!");
                            } else {
                                String vpnUsername = username.getText().toString();
                                String vpnPassword = password.getText().toString();
                                String vpnPrivateKey = privateKey.getText().toString();

                                // Values are saved under the server name as prefix, the same keys
                                // startVpnConnection reads for OTA servers, so each imported
                                // server keeps its own account.
                                prefsEditor.putString(name + "vpn_user", vpnUsername).apply();
                                prefsEditor.putString(name + "vpn_pass", vpnPassword).apply();

                                if(privateKeyLayout.getVisibility() == View.VISIBLE){
                                    prefsEditor.putString(name + "vpn_private_key", vpnPrivateKey).apply();
                                }

                                prefUtil.set_string_by_profile(name , "username", vpnUsername);

                                passwordUtil.set("auth", name, vpnPassword);

                                // Shown only once the form is complete and a connection starts.
                                showProgressMessage(getResources().getString(R.string.l1783).replace(" VPN", "") + " Starting...", 1);
                                // Uses the context of the clicked button's view; prepareConnection
                                // passes it on to AppHelper.startStunnel.
                                prepareConnection(view.getContext());
                                dialog.dismiss();
                            }
                        }
                    });
                    negativeButton.setTextColor(getResources().getColor(R.color.I781));
                }
            });

            dialog.show();
        }else{
            prepareConnection(this);
        }
    }

    /**
     * Final checks and setup before connecting: it blocks gaming servers before Lollipop, saves or
     * clears the custom payload session, starts stunnel when the payload needs SSL forwarding,
     * then calls startConnect and stores a new usage token.
     */
    private void prepareConnection(Context context){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && prefUtil.get_string("type", "").contains("GAMING")){
            progressDialog.dismiss();
            Toast.makeText(this, "Opps, gaming servers are not supported for devices lower than Android Lollipop OS. Please select non-gaming servers. Thank you!", Toast.LENGTH_LONG).show();
        }else{
            try {
                JSONObject jsonObject = databaseHelper.getDataByType("PAYLOAD");
                String data = CryptoUtil.decrypt(OpenVPNClient.getNativeKey1(), jsonObject.getString("data"));

                JSONArray jsonArray = new JSONArray(data);
                // The method is read from the selected entry even when a custom payload is active;
                // the custom branch then sets it to "" so only the host decides the mode.
                String method = jsonArray.getJSONObject(payloadSpinner.getSelectedItemPosition()).getString("method");
                String serverHost = CryptoUtil.decrypt(getNativeKey1(), prefUtil.get_string("server_ip", ""));
                String host;

                if(customPayloadSwitch.isChecked()){
                    host = customPayloadInput.getText() != null ? customPayloadInput.getText().toString() : "";
                    // Stays pending on the shared editor until the next apply(); onCreate checks
                    // this key to bring back the custom field on the next launch.
                    prefsEditor.putString("custom_payload_sess", host);
                    method = "";
                }else{
                    // Putting null for a key works the same as removing it, so the next onCreate
                    // finds no custom session.
                    prefsEditor.putString("custom_payload_sess", null);
                    host = CryptoUtil.decrypt(getNativeKey1(),jsonArray.getJSONObject(payloadSpinner.getSelectedItemPosition()).getString("host"));
                }

                // Forwarding runs through stunnel when the payload's method is CUSTOM_FORWARDING
                // or the host contains '#'; the log receiver is registered first so that progress
                // lines from stunnel are caught.
                if(method.equals(AppConstants.CUSTOM_FORWARDING) || host.contains("#")){
                    registerSslLogReceiver();
                    // Stunnel always gets a host starting with '#'. For example, "abc" under
                    // CUSTOM_FORWARDING becomes "#abc", while "#abc" is passed unchanged.
                    AppHelper.startStunnel(context, serverHost, prefUtil.get_string("ovpn_ssl_port", ""), getLocalSSLRemotePort(), (!host.contains("#") ?  "#" : "" ) + host);
                }

                startConnect();

                // Stays pending until the next apply() on prefsEditor; updateStats then sends this
                // token with each usage report of the session.
                prefsEditor.putString("token", AppHelper.randomString(64)); //on every VPN touch, assign new token

            } catch (JSONException e) {
                e.printStackTrace();
                // No connection starts, so the Starting dialog goes.
                progressDialog.dismiss();
            }
        }
    }


    /**
     * Listens for local log broadcasts and turns three stunnel log lines into progress text. Since
     * it passes 0 to showProgressMessage, the text changes only if the progress dialog is already
     * showing.
     */
    private void registerSslLogReceiver() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);

        showProgressMessage("SSL starting...", 0);
        IntentFilter filter = new IntentFilter("net.alrolin.openvpn.service.action.LOGBROADCAST");
        // The receiver of an earlier connect is replaced, not kept beside the new one.
        if (sslLogReceiver != null) manager.unregisterReceiver(sslLogReceiver);
        manager.registerReceiver(sslLogReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.hasExtra("net.alrolin.openvpn.service.action.LOGDATA")) {
                    String log = intent.getStringExtra("net.alrolin.openvpn.service.action.LOGDATA");

                    if(log.contains("Configuration Successful")) {
                        showProgressMessage("SSL starting...", 0);
                    }
                    else if(log.contains("accepted connection")) {
                        showProgressMessage("SSL connection accepted", 0);
                    }
                    else if(log.contains("connected remote server")) {
                        showProgressMessage("SSL connected to remote server", 0);
                    }
                }
            }
        }, filter);
    }

    /**
     * For the connected state, LOCAL servers restart MainActivity with a cleared task, and other
     * servers close the progress dialog, show a toast and start the status check 1.2 seconds
     * later. The progress text is then updated for every id.
     */
    private void showStatusMessage(int id){
        String message = getResources().getString(id);

        if(id == R.string.vpn_state_connected && isNetworkAllowed()){
            if (prefUtil.get_string("type", "").contains("LOCAL")){
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }else{
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(OpenVPNClient.this, "Connected", Toast.LENGTH_LONG).show();
                        new ClientStatusTask(OpenVPNClient.this).execute(new Void[0]);
                    }
                }, 1200);
            }
        }

        // Replaces the connected state's text with "Establishing connection..." so the dialog
        // never reads connected before the delayed close above runs.
        showProgressMessage(message.replace(getResources().getString(R.string.vpn_state_connected), "Establishing connection..."), 0);
    }
    /**
     * Shortens errors that contain a known code down to that code. For example, "Error : ...
     * NETWORK_EOF_ERROR ..." becomes just "NETWORK_EOF_ERROR"; other messages pass through
     * unchanged.
     */
    private void showErrorMessage(String message) {
        if (message.contains("NETWORK_RECV_ERROR")) {
            message = "NETWORK_RECV_ERROR";
        } else if (message.contains("NETWORK_EOF_ERROR")) {
            message = "NETWORK_EOF_ERROR";
        } else if (message.contains("HTTP proxy status code: 302")) {
            message = "HTTP proxy status code: 302";
        } else if (message.contains("HTTP proxy status code: 501")) {
            message = "HTTP proxy status code: 501";
        }
        showProgressMessage(message, 0);
    }

    private void confirmExit(){
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        cancelStatsUpdates();
                        // Ends the process at once, so onStop and onDestroy don't run and this
                        // activity's stats loop, receivers and binding end with the process.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNeutralButton("Minimize", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Minimize sends the user to the home screen and leaves this activity and
                        // any connection running.
                        Intent minimize = new Intent(Intent.ACTION_MAIN);
                        minimize.addCategory(Intent.CATEGORY_HOME);
                        minimize.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity (minimize);
                    }
                })
                .setCancelable(false)
                .show().getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(getResources().getColor(R.color.I781));
    }

    /**
     * The dialog only has a Cancel button, handled by ProPromptCancelListener.
     */
    private void showProPurchaseDialog(){
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.l1783) + " PRO")
                .setIcon(getResources().getDrawable(R.mipmap.appicon_pro_foreground))
                .setMessage("Do you want to remove ads and unlock PRO permanently?")
                .setNegativeButton("Cancel", new ProPromptCancelListener(this))
                .setCancelable(false)
                .show().getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(getResources().getColor(R.color.I781));
    }

    /**
     * Binds only the server spinner and the three stats views; onCreate looks up the other views
     * itself after the navigation setup.
     */
    private void bindViews() {
        serverSpinner = findViewById(R.id.client_server_spinner);
        durationText = findViewById(R.id.client_duration);
        bytesInText = findViewById(R.id.l1309);
        bytesOutText = findViewById(R.id.I1310);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press on the stats header flips expand_stats and uses up the event; other views and
        // actions return false so normal handling goes on.
        switch (v.getId()) {
            case R.id.I1329:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    prefUtil.set_boolean("expand_stats", !prefUtil.get_boolean("expand_stats", false));
                    return true;
                }
                break;
        }
        return false;
    }

    // Event callback from the service
    @Override
    public void event(OpenVPNService.EventMsg state) {
        // Live events pass has_logs and is_clicked as false, so the state changes only through the
        // normal rules and the one-time dialogs may appear.
        handleEvent(state, false, is_active(), false);
    }

    // Get the launch intent of this activity
    @Override
    public PendingIntent get_configure_intent(int requestcode) {
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with this request code, so the
        // returned one carries the current launch intent.
        return PendingIntent.getActivity(this, requestcode, getIntent(), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        // Request code 1 is the VPN permission prompt from startConnect. Approval goes on to
        // connectWithPki; a cancel either finishes an autostart or, after an onStart, retries once
        // with the state reset to ENABLED.
        switch (requestcode) {
        case 1:
            if (resultcode == Activity.RESULT_OK) {
                connectWithPki();
                return;
            } else if (resultcode == Activity.RESULT_CANCELED) {
                if (autostartState == ConnectState.ENABLED) {
                    finish();
                } else if (autostartState == ConnectState.ENABLED_ACROSS_ONSTART) {
                    autostartState = ConnectState.ENABLED;
                    startConnect();
                }
                return;
            }
            return;
        }
        // Other request codes go to the base class.
        super.onActivityResult(requestcode, resultcode, data);
    }

    @Override
    public void onBackPressed() {
        // Back always asks first, and can exit, minimize or stay.
        confirmExit();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The last argument false makes setDefaultValues write the XML defaults only the first
        // time, so saved settings are kept.
        PreferenceManager.setDefaultValues(this, R.xml.I2509, false);
        setRequestedOrientation(AppHelper.getOrientationPreference(this));

        setContentView(R.layout.l1330);

        // PrefUtil and PasswordUtil wrap the same default preference file that prefs points to
        // below, so values they write can be read through either.
        prefUtil = new PrefUtil(PreferenceManager.getDefaultSharedPreferences(this));
        passwordUtil = new PasswordUtil(PreferenceManager.getDefaultSharedPreferences(this));

        init_default_preferences(prefUtil);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        bindViews();

        progressDialog = new ProgressDialog(this);

        navigationView = findViewById(R.id.I1548);
        // Space items must be added before the listeners in setupNavigation refer to them by
        // index: 0 is settings and 1 is status.
        navigationView.initWithSaveInstanceState(bundle);
        navigationView.addSpaceItem(new SpaceItem("SETTINGS", R.drawable.client_ic_settings));
        navigationView.addSpaceItem(new SpaceItem("STATUS", R.drawable.l1181));
        navigationView.setCentreButtonIconColorFilterEnabled(false);
        navigationView.shouldShowFullBadgeText(false);
        // setupNavigation only attaches listeners; they read the payload views at click time,
        // after the lookups below have assigned them.
        setupNavigation(this);
        initializeSign(this);
        doBindService();

        final Toolbar toolbar = findViewById(R.id.I1599);
        ViewPager mViewPager = findViewById(R.id.client_view_pager);
        TabLayout mTabLayout = findViewById(R.id.client_tabs);
        ImageView proIcon = findViewById(R.id.l1434);
        payloadSpinner = findViewById(R.id.l1475);
        customPayloadSwitch = findViewById(R.id.client_custom_payload_switch);
        payloadLayout = findViewById(R.id.I1502);
        customPayloadInputLayout = findViewById(R.id.l1359);
        customPayloadInput = findViewById(R.id.I1412);
        gamingLayout = findViewById(R.id.I1386);
        gamingIcon = findViewById(R.id.l1385);

        // Add app version name
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionName becomes the per-build key used by checkIfFirstRun; if the lookup fails
            // it stays "1.0.0" and versionCode stays 0.
            versionName = "v" + packageInfo.versionName + " (Build " + packageInfo.versionCode + ")";
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Setup toolbar
        setSupportActionBar(toolbar);
        toolbar.setTitle(null);

        if(AppHelper.getPurchaseState(this).equals(AppConstants.PURCHASED)){
            proIcon.setImageResource(R.mipmap.appicon_pro_foreground);
        }

        final ArrayList<String> categories_cropped = new ArrayList<>(Arrays.asList(TITLES));
        MainPagerAdapter mMainPagerAdapter = new MainPagerAdapter(categories_cropped);
        mViewPager.setAdapter(mMainPagerAdapter);
        // A limit of 3 keeps both pages alive, so their views stay attached.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Must exist before loadServers, loadPayloads and saveSelectedServerPrefs, which all read
        // from it.
        databaseHelper = new ResourceDatabase(this);

        loadServers();
        loadPayloads();

        // Listeners are attached before the saved positions are set, so the spinner's first
        // selection callback sees the restored position.
        serverSpinner.setOnItemSelectedListener(this);
        serverSpinner.setSelection(prefs.getInt("KEY_14", 0));
        payloadSpinner.setOnItemSelectedListener(this);
        payloadSpinner.setSelection(prefs.getInt("KEY_10", 0));

        // A saved custom payload session means the last connect used a custom payload, so the
        // switch, its field and its text are restored and the payload list is hidden.
        if(prefs.getString("custom_payload_sess", null) != null){
            customPayloadSwitch.setChecked(true);
            payloadLayout.setVisibility(View.GONE);

            customPayloadInputLayout.setVisibility(View.VISIBLE);
            customPayloadInput.setVisibility(View.VISIBLE);
            customPayloadInput.setText(prefs.getString("custom_payload_sess", ""));
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }else{
            customPayloadInputLayout.setVisibility(View.GONE);
            customPayloadInput.setVisibility(View.GONE);
        }

        customPayloadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    payloadLayout.setVisibility(View.GONE);

                    customPayloadInputLayout.setVisibility(View.VISIBLE);
                    customPayloadInput.setVisibility(View.VISIBLE);

                    // The guide appears only when the switch turns on with an empty field, so a
                    // restored or typed payload skips it.
                    if(TextUtils.isEmpty(customPayloadInput.getText())){
                        View view = getLayoutInflater().inflate(R.layout.custom_payload_guide, null);

                        new AlertDialog.Builder(OpenVPNClient.this)
                                .setTitle("Custom Payload Guide")
                                .setView(view)
                                .setNegativeButton("Okay", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }
                else{
                    payloadLayout.setVisibility(View.VISIBLE);
                    customPayloadInputLayout.setVisibility(View.GONE);
                    customPayloadInput.setVisibility(View.GONE);
                }
            }
        });

        // Copies the restored server's fields into preferences now, so "source", "type" and the
        // configuration are set before the first connect or first-run check.
        saveSelectedServerPrefs();
        // Has to follow saveSelectedServerPrefs, because it reads "type" to skip LOCAL servers.
        checkIfFirstRun();

        gamingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation alpha = new AlphaAnimation(1.0f, 0.8f);
                v.startAnimation(alpha);
                startActivity(new Intent(v.getContext(), GamingAppsActivity.class));
            }
        });
    }

    /**
     * The purchase menu item is hidden once the app is marked purchased.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.client_menu, menu);
        MenuItem item = menu.findItem(R.id.client_menu_pro);

        if(AppHelper.getPurchaseState(this).equals(AppConstants.PURCHASED)){
            item.setVisible(false);
        }

        return true;
    }

    /**
     * teardown stops the stats loop and unbinds from the service; the receiver registered by
     * registerSslLogReceiver is also removed here, so broadcasts don't reach a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        teardown();
        cancelClockChecks();
        cancelActiveCheck();
        if (sslLogReceiver != null) LocalBroadcastManager.getInstance(this).unregisterReceiver(sslLogReceiver);
        super.onDestroy();
        cancelBadgeTimer();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Any selection change cancels a queued disconnect check.
        cancelDisconnectTimer();

        switch (adapterView.getId()) {
            case R.id.client_server_spinner:
                // The chosen server's fields are saved first, so the "type" check below sees the
                // new server. The position is kept under KEY_14 for onCreate to restore.
                saveSelectedServerPrefs();
                prefsEditor.putInt("KEY_14", i).apply();

                // The gaming shortcut is shown only for servers whose type contains GAMING;
                // checking visibility first keeps the entry animation from replaying when the
                // layout is already visible.
                if(prefUtil.get_string("type", "").contains("GAMING")){
                    if(gamingLayout.getVisibility() == View.GONE){
                        gamingLayout.setVisibility(View.VISIBLE);
                        gamingIcon.setVisibility(View.VISIBLE);
                        gamingIcon.startAnimation(AnimationUtils.loadAnimation( this, R.anim.I28 ));
                    }
                }else{
                    if(gamingLayout.getVisibility() == View.VISIBLE){
                        gamingIcon.setVisibility(View.GONE);
                        gamingLayout.setVisibility(View.GONE);
                    }
                }

                break;

            case R.id.l1475:
                // The first payload callback, which is the one from the initial selection, is not
                // saved; from the second on, the position is kept under KEY_10.
                if (++spinnerSelections > 1)
                    prefsEditor.putInt("KEY_10", i).apply();

                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so showIntentMessage in the following onStart and
        // get_configure_intent see the newest one.
        setIntent(intent);
    }

    @Override
    // Handle menu selections
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.l1442:
                confirmExit();
                break;
            case R.id.client_menu_restart:
                // Restart only shows AppHelper's bottom sheet with the text "Restarting...".
                AppHelper.showBottomSheet(this, "Restarting...", null);
                break;

            case R.id.client_menu_troubleshooting:
                intent = new Intent(getBaseContext(), WebscreenActivity.class);
                intent.putExtra("title", "Troubleshooting");
                // The troubleshooting page is a local asset page shown in WebscreenActivity.
                intent.putExtra("url", "file:///android_asset/web/view/troubleshooting.html");
                startActivity(intent);

                break;
            case R.id.I1449:
                intent = new Intent(this, ResourcesActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Stops the background active poll that onStop started.
        cancelActiveCheck();

        showIntentMessage();

        // An autostart that reaches onStart is marked ENABLED_ACROSS_ONSTART, so if the permission
        // prompt is cancelled afterwards, onActivityResult retries once instead of finishing.
        if (autostartState == ConnectState.ENABLED)
            autostartState = ConnectState.ENABLED_ACROSS_ONSTART;

        // Brings back the stats loop for a session that is already connected.
        if(is_active()) {
            /* start the statistics scheduler */
            scheduleStatsUpdate();
        }
        isForeground = true;
    }

    @Override
    protected void onStop() {
        // Starts the one-second active poll while the activity is in the background.
        scheduleActivePoll();
        isForeground = false;
        super.onStop();
    }

    // Action to be taken when activity gets bound to event object
    @Override
    protected void post_bind() {
        // Runs once the base class has bound to the service; it replays the last events so the
        // screen matches a session that may already be running.
        restoreLastEvent();
    }

    /**
     * Copies the selected SERVER entry's fields into preferences, including an encrypted
     * configuration that replaces any version rewritten by buildConfigString. It depends on the
     * spinner position matching the JSON array order from loadServers; a missing field stops the
     * copy partway, with only a stack trace.
     */
    private void saveSelectedServerPrefs(){
        try {
            JSONObject jsonObject = databaseHelper.getDataByType("SERVER");
            String data = CryptoUtil.decrypt(getNativeKey1(), jsonObject.getString("data"));

            JSONArray jsonArray = new JSONArray(data);

            prefUtil.set_string("server_id", jsonArray.getJSONObject(serverSpinner.getSelectedItemPosition()).getString("server_id"));
            prefUtil.set_string("server_code", jsonArray.getJSONObject(serverSpinner.getSelectedItemPosition()).getString("code"));
            prefUtil.set_string("server_ip", jsonArray.getJSONObject(serverSpinner.getSelectedItemPosition()).getString("s_ip"));
            prefUtil.set_string("server_host", jsonArray.getJSONObject(serverSpinner.getSelectedItemPosition()).getString("host"));
            prefUtil.set_string("type", jsonArray.getJSONObject(serverSpinner.getSelectedItemPosition()).getString("type"));
            prefUtil.set_string("configuration", jsonArray.getJSONObject(serverSpinner.getSelectedItemPosition()).getString("configuration"));
            prefUtil.set_string("ovpn_port", jsonArray.getJSONObject(serverSpinner.getSelectedItemPosition()).getString("ovpn_port"));
            prefUtil.set_string("ovpn_ssl_port", jsonArray.getJSONObject(serverSpinner.getSelectedItemPosition()).getString("ovpn_ssl_port"));
            prefUtil.set_boolean("allow_torrent", jsonArray.getJSONObject(serverSpinner.getSelectedItemPosition()).getBoolean("allow_torrent"));
            prefUtil.set_string("source", jsonArray.getJSONObject(serverSpinner.getSelectedItemPosition()).getString("source"));
            prefUtil.set_string("proxy_ip", jsonArray.getJSONObject(serverSpinner.getSelectedItemPosition()).getString("r_ip"));
            prefUtil.set_string("proxy_port", jsonArray.getJSONObject(serverSpinner.getSelectedItemPosition()).getString("r_port"));
            // The flag is reset first so that a previous server's value never carries over; it
            // turns on only for OTA servers whose configuration holds an encrypted private key.
            prefUtil.set_boolean("private_key_encrypt", false);

            String configuration = CryptoUtil.decrypt(getNativeKey1(), prefUtil.get_string("configuration", ""));

            if(configuration.contains("ENCRYPTED PRIVATE KEY") && prefUtil.get_string("source", "").equals("OTA")){
                prefUtil.set_boolean("private_key_encrypt", true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Dynamically build required config for connecting server
    private String buildConfigString() {
        // Rewrites the saved configuration for the selected payload and returns the proxy block;
        // any failure returns "" and leaves the saved configuration as it was.
        String packet = "";
        JSONObject jsonObject = databaseHelper.getDataByType("PAYLOAD");

        try {
            String configuration = CryptoUtil.decrypt(getNativeKey1(), prefUtil.get_string("configuration", ""));
            String serverHost = CryptoUtil.decrypt(getNativeKey1(), prefUtil.get_string("server_host", ""));
            String data = CryptoUtil.decrypt(getNativeKey1(), jsonObject.getString("data"));

            JSONArray jsonArray = new JSONArray(data);
            String method = jsonArray.getJSONObject(payloadSpinner.getSelectedItemPosition()).getString("method");
            String specialHost = CryptoUtil.decrypt(getNativeKey1(),jsonArray.getJSONObject(payloadSpinner.getSelectedItemPosition()).getString("special_host"));
            // A non-empty special host is added before the server host. For example, "a" with
            // server host "b.c" gives "a.b.c"; otherwise null is passed on.
            String specialServerHost = (specialHost != null && !specialHost.isEmpty()  ? specialHost + "." + serverHost : null);
            String host, serverIp = CryptoUtil.decrypt(getNativeKey1(), prefUtil.get_string("server_ip", "")),
                    ovpnPort = prefUtil.get_string("ovpn_port", ""), proxyIp = CryptoUtil.decrypt(getNativeKey1(), prefUtil.get_string("proxy_ip", "")),
                    proxyPort = prefUtil.get_string("proxy_port", ""), excludeRoutes = prefUtil.get_string("exclude_ips", "");

            if(customPayloadSwitch.isChecked()){
                host = customPayloadInput.getText() != null ? customPayloadInput.getText().toString() : "";
                method = "";
            }else{
                host = CryptoUtil.decrypt(getNativeKey1(), jsonArray.getJSONObject(payloadSpinner.getSelectedItemPosition()).getString("host"));
            }

            // With no configuration the method returns "" before anything is written back.
            if(configuration == null || configuration.isEmpty()) return packet;

            if(excludeRoutes != null && !excludeRoutes.isEmpty()){
                String[] excludeRouteList = excludeRoutes.split(";");
                StringBuilder excludes = new StringBuilder();
                if (host != null && !host.isEmpty()) {
                    // For the two forwarding modes, the placeholder is put back first in the
                    // replacement text, so the branches below can still find it and add the route
                    // to the server IP.
                    if (method.equals(AppConstants.CUSTOM_FORWARDING) || host.startsWith("#") || method.equals(AppConstants.CUSTOM_LOCAL_FORWARDING)  || host.startsWith("&")) {
                        excludes.append(AppConstants.ROUTE_PLACEHOLDER);
                        excludes.append("\n");
                    }
                }
                for (String excludeRoute : excludeRouteList) {
                    excludes.append(AppConstants.ROUTE_PREFIX);
                    excludes.append(excludeRoute);
                    excludes.append(AppConstants.ROUTE_SUFFIX);
                    excludes.append("\n");
                }

                configuration = configuration.replace(AppConstants.ROUTE_PLACEHOLDER, excludes.toString());
            }

            // When NETFLIX_MODE is on, both default configuration fragments are swapped for their
            // counterparts from the native library.
            if(prefUtil.get_boolean(AppConstants.NETFLIX_MODE, false)){
                configuration = configuration.replace(getDefaultDigitalSystem1(), getNetflixDigitalSystem1())
                                             .replace(getDefaultDigitalSystem2(), getNetflixDigitalSystem2());
            }

            // The payload's method or the host's first character picks how the remote line is
            // rewritten: '@' gives an HTTP/SSL proxy, '$' the magic proxy, '#' local SSL
            // forwarding, '!' the SLOWDNS proxy port, '&' local multi-port forwarding. An empty or
            // NO_PAYLOAD_HOST host leaves the remote line and proxy block alone.
            if(host != null && !host.isEmpty() && !host.equals(AppConstants.NO_PAYLOAD_HOST)){
                // Only an exact match of this remote line is replaced at the end; a configuration
                // written any other way keeps its remote.
                String value = AppConstants.REMOTE_PREFIX + serverIp + " " + ovpnPort;
                StringBuilder configLocalRemote = new StringBuilder(value);
                boolean isHttpSSL = method.equals(AppConstants.PROXY_PAYLOAD_METHOD) || host.startsWith("@");

                if(isHttpSSL){
                    if(host.startsWith("@"))  host = host.replace("@","");
                    configLocalRemote = new StringBuilder(AppConstants.REMOTE_PREFIX + proxyIp + ":" + ovpnPort + "@" + host);
                }else if(method.equals(AppConstants.PROXY_MAGIC_METHOD) || host.startsWith("$")){
                    if(host.startsWith("$")) host = host.replace("$","");
                    configLocalRemote = new StringBuilder(AppConstants.REMOTE_PREFIX + proxyIp + ":" + ovpnPort + "@" + host + getMagic());
                }else if(method.equals(AppConstants.CUSTOM_FORWARDING) || host.startsWith("#")){
                    // The remote points at the local stunnel address, and the server IP is routed
                    // so that stunnel's own traffic can reach it.
                    configLocalRemote = new StringBuilder(AppConstants.REMOTE_PREFIX + getLocalRemoteIp() + " " + getLocalSSLRemotePort());
                    configuration = configuration.replace(AppConstants.ROUTE_PLACEHOLDER, AppConstants.ROUTE_PREFIX + serverIp + AppConstants.ROUTE_SUFFIX);
                }else if(method.equals(AppConstants.CUSTOM_SLOWDNS) || host.startsWith("!")){
                    // This mode changes only the proxy port sent to buildProxyConfig; the remote
                    // line is replaced with itself.
                    proxyPort = AppConstants.SLOWDNS_PROXY_PORT;
                }else if(method.equals(AppConstants.CUSTOM_LOCAL_FORWARDING) || host.startsWith("&")){
                    // Emits the forwarding header and then ten remote lines for ports P through
                    // P+9, where P is the native base port; for example, P = 1000 gives 1000 to
                    // 1009.
                    configLocalRemote = new StringBuilder(AppConstants.FORWARDING_HEADER);
                    int localForwardingRemotePort = getLocalForwardingRemotePort();
                    for (int i = 0; i < 10; i++) {
                        configLocalRemote.append("\n");
                        configLocalRemote.append(AppConstants.REMOTE_PREFIX);
                        configLocalRemote.append(serverIp);
                        configLocalRemote.append(" ");
                        configLocalRemote.append(localForwardingRemotePort + i);
                    }
                    configuration = configuration.replace(AppConstants.ROUTE_PLACEHOLDER, AppConstants.ROUTE_PREFIX + serverIp + AppConstants.ROUTE_SUFFIX);
                }

                configuration = configuration.replace(value, configLocalRemote.toString());
                packet  = AppHelper.buildProxyConfig(method,  host, specialServerHost, proxyIp, proxyPort);
            }

            // The rewritten configuration is saved encrypted, and startVpnConnection then reads it
            // from preferences. A second call without saveSelectedServerPrefs in between works on
            // text that has already been rewritten.
            prefUtil.set_string("configuration", CryptoUtil.encrypt(getNativeKey1(), getNativeKey2(), configuration));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return packet;
    }

    /**
     * Returns the "id" of the dropdown entry at the spinner's position, or "UNDEFINED_PROFILE" if
     * the JSON can't be read.
     */
    String getSelectedServerId(Spinner spinner){
        JSONObject jsonObject = databaseHelper.getDataByType("DROPDOWN_SERVERS");
        try {
            String data = CryptoUtil.decrypt(OpenVPNClient.getNativeKey1(), jsonObject.getString("data"));
            JSONArray jsonArray = new JSONArray(data);
            JSONObject object = jsonArray.getJSONObject(spinner.getSelectedItemPosition());

            return object.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "UNDEFINED_PROFILE";
    }

    /**
     * Reads one field of the selected SERVER entry by spinner position; a missing field or
     * unreadable JSON returns "UNDEFINED_PROFILE", which then acts as the name for profile and
     * preference lookups.
     */
    private String getServerField(String key){
        JSONObject jsonObject = databaseHelper.getDataByType("SERVER");
        try {
            String data = CryptoUtil.decrypt(OpenVPNClient.getNativeKey1(), jsonObject.getString("data"));
            JSONArray jsonArray = new JSONArray(data);
            JSONObject object = jsonArray.getJSONObject(serverSpinner.getSelectedItemPosition());

            return object.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "UNDEFINED_PROFILE";
    }

    /**
     * Builds the session label from the payload entry. For example, name "Promo", method "SSL" and
     * network code "X" give "Promo -  SSL | X"; a name containing DIRECT drops the "Promo - "
     * part, and a custom payload gives "". A JSON failure returns null.
     */
    private String buildServerLabel(){
        JSONObject jsonObject = databaseHelper.getDataByType("PAYLOAD");
        try {
            String data = CryptoUtil.decrypt(getNativeKey1(), jsonObject.getString("data"));

            JSONArray jsonArray = new JSONArray(data);
            String method = jsonArray.getJSONObject(payloadSpinner.getSelectedItemPosition()).getString("method");
            String networkProvider = jsonArray.getJSONObject(payloadSpinner.getSelectedItemPosition()).getString("network_code");
            String tag = jsonArray.getJSONObject(payloadSpinner.getSelectedItemPosition()).getString("name");
            String payload;

            payload = (method.equals("SSL") ? " SSL | " : "");
            return (customPayloadSwitch.isChecked() ? "" : (tag.toUpperCase().contains("DIRECT") ? "" : tag + " - ") + payload + networkProvider );

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Looks up the service profile named after the selected server; it returns null when no
     * profile list is available.
     */
    private OpenVPNService.Profile getSelectedProfile(){
        OpenVPNService.Profile ret = null;
        OpenVPNService.ProfileList pl = profile_list();
        if (pl != null)
            ret = pl.get_profile_by_name(getServerField("name"));
        return ret;
    }

    /**
     * Replays the service's last events after binding, with has_logs and is_clicked true. With no
     * stored event, an empty profile list only sets the current state, and otherwise a synthetic
     * disconnected event is replayed; the profile-manager event, if any, is replayed afterwards.
     */
    private void restoreLastEvent() {
        final boolean active = is_active();
        OpenVPNService.EventMsg keyState = get_last_event();
        if (keyState == null) {
            if (profileCount() <= 0) {
                applyConnectionState(active, 0x10000, null);
            } else {
                keyState = OpenVPNService.EventMsg.disconnected();
                handleEvent(keyState, true, active, true);
            }
        } else {
            handleEvent(keyState, true, active, true);
        }

        keyState = get_last_event_prof_manage();
        if (keyState != null) {
            handleEvent(keyState, true, active, true);
        }
    }
    /**
     * Resolves an external PKI alias for the selected profile, then connects with it once the
     * alias comes back.
     */
    private void connectWithPki() {
        resolveExternalPkiAlias(getSelectedProfile(), new OpenVPNClientBase.EpkiPost() {
            @Override
            public void post_dispatch(String epki_alias) {
                startVpnConnection(epki_alias);
            }
        });
    }
    private int profileCount() {
        OpenVPNService.ProfileList ml = profile_list();
        return ml != null ? ml.size() : 0;
    }
    private void teardown() {
        cancelStatsUpdates();
        doUnbindService();
    }
    /**
     * VpnService.prepare returns null when permission is already granted, and then the connect
     * goes ahead at once; otherwise the system prompt opens with request code 1 and
     * onActivityResult continues the connect.
     */
    private void startConnect() {
        if (!isSessionActive()) {
            cancelDisconnectTimer();
            Intent intent = VpnService.prepare(this);
            if (intent != null) {
                try {
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                    // Devices without the VPN permission screen get a dialog instead of a crash.
                    ok_dialog(resString(R.string.client_vpn_unsupported), resString(R.string.l1980));
                }
                return;
            }
            connectWithPki();
        }
    }
    private void clearStatsViews() {
        durationText.setText("");
        bytesInText.setText("");
        bytesOutText.setText("");
    }
    private void openAppSettings(String packageName) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + packageName));
        startActivity(intent);
    }
    /**
     * On the first launch of a build (for a non-LOCAL server) it only records that the build has
     * run; every later launch checks SERVER and PAYLOAD versions when online and the check isn't
     * switched off. So the first launch after an update makes no checks.
     */
    private void checkIfFirstRun() {
        boolean isFirstRun = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean(versionName, true);
        if(isFirstRun && !prefUtil.get_string("type", "").contains("LOCAL")) {
            getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean(versionName ,false).apply();
        } else {
            if(AppHelper.isNetworkConnected(this) && !AppHelper.isDisabled(this, "CHECK_UPDATES_GENERAL", "CHECK_UPDATES")){
                ResourceUpdateTask task1 = new ResourceUpdateTask(this, "SERVER");
                task1.execute(new Void[0]);
                ResourceUpdateTask task2 = new ResourceUpdateTask(this, "PAYLOAD");
                task2.execute(new Void[0]);
            }

        }
    }

    /**
     * Fetches the OTA server dropdown list, replaces the stored DROPDOWN_SERVERS record with it,
     * and opens the import dialog. The progress dialog closes on every outcome, and an empty
     * response asks the user to update the app.
     */
    private class ServerDropdownTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        Context context;

        ServerDropdownTask(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("");
            progressDialog.setMessage("Fetching Servers");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            RequestQueue queue = Volley.newRequestQueue(context);
            String url = getServerDropdownHost() + "?version_code=" + versionCode;
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    if (response != null && response.length() > 0) {
                        try {
                            JSONObject jsonObject = response.getJSONObject(0);
                            // The old record is deleted before the insert so that only one
                            // DROPDOWN_SERVERS record exists.
                            databaseHelper.deleteByType("DROPDOWN_SERVERS");
                            databaseHelper.insert(new ServerRecord(1, "", "DROPDOWN_SERVERS", null, jsonObject.getString("dropdown_servers")));

                            showImportServerDialog();
                        }catch (JSONException e) {
                           e.printStackTrace();
                           Toast.makeText(OpenVPNClient.this, "Opps, internal error. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(OpenVPNClient.this, "Error, please update your app to the latest version on Playstore and try again later!", Toast.LENGTH_LONG).show();
                    }

                    progressDialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toast.makeText(OpenVPNClient.this, "Error, please check your connection!", Toast.LENGTH_LONG).show();
                }
            });

            queue.add(jsonArrayRequest);

            return null;
        }
    }

    /**
     * Downloads one server configuration for an OTA account and adds it at the front of the SERVER
     * list and the OTA_SERVER list, then reloads the spinner and disconnects.
     */
    class ConfigDownloadTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        Context context;
        String serverId, privateKey, customName;

        ConfigDownloadTask(Context context, String id, String key, String name) {
            this.context = context;
            this.serverId = id;
            this.privateKey = key;
            this.customName = name;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("");
            progressDialog.setMessage("Importing and downloading server configuration, please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            RequestQueue queue = Volley.newRequestQueue(context);
            // Each value is URL-encoded, so characters in the name or key can't break the query.
            String url = getDownloadConfigurationHost() + "?server_id=" + Uri.encode(serverId) + "&custom_name=" + Uri.encode(customName) + "&private_key=" + Uri.encode(privateKey) +"&version_code=" + versionCode;
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    if (response.length() > 0) {
                        try {
                            JSONObject serversData = databaseHelper.getResourceByType("SERVER");

                            // The SERVER record's id and version fields are read so the update
                            // below keeps them, and version checks against the server go on
                            // comparing the same version_code.
                            int serversId = Integer.parseInt(serversData.getString("id"));
                            int serversVCode = serversData.getInt("version_code");
                            String serversVName = serversData.getString("version_name");
                            String serversType = serversData.getString("type");
                            String serversRDate = serversData.getString("released_date");

                            JSONObject jsonObject = response.getJSONObject(0);
                            JSONObject decryptedData = new JSONObject(CryptoUtil.decrypt(getNativeKey1(), jsonObject.getString("data")));

                            {// Put the imported server at the top of the SERVER list
                                JSONObject jsonObjectServers = databaseHelper.getDataByType("SERVER");
                                String serverData = CryptoUtil.decrypt(getNativeKey1(), jsonObjectServers.getString("data"));

                                JSONArray serverArray = new JSONArray(serverData);
                                AppHelper.prependJsonObject(serverArray, decryptedData);

                                String encryptedServerData = CryptoUtil.encrypt(getNativeKey1(), getNativeKey2(), serverArray.toString());
                                databaseHelper.update(new ServerRecord(serversVCode, serversVName, serversType, serversRDate, encryptedServerData), serversId);
                            }

                            // OTA_SERVER is rebuilt as a new record holding the imported server
                            // first, or created with only that server when none exists yet.
                            JSONObject PSDataJSONObject = databaseHelper.getDataByType("OTA_SERVER");

                            if(PSDataJSONObject != null){
                                String data = CryptoUtil.decrypt(getNativeKey1(), PSDataJSONObject.getString("data"));
                                JSONArray jsonArray = new JSONArray(data);
                                AppHelper.prependJsonObject(jsonArray, decryptedData);

                                String encryptedData = CryptoUtil.encrypt(getNativeKey1(), getNativeKey2(), jsonArray.toString());
                                databaseHelper.deleteByType("OTA_SERVER");

                                databaseHelper.insert(new ServerRecord(1, "", "OTA_SERVER", null, encryptedData));
                            }else{
                                JSONArray jsonArray = new JSONArray("[]");
                                AppHelper.prependJsonObject(jsonArray, decryptedData);

                                String encryptedData = CryptoUtil.encrypt(getNativeKey1(), getNativeKey2(), jsonArray.toString());
                                databaseHelper.insert(new ServerRecord(1, "", "OTA_SERVER", null, encryptedData));
                            }

                            Toast.makeText(OpenVPNClient.this, "Successfully Imported!", Toast.LENGTH_LONG).show();
                            // Spinner positions move by one after the prepend, because the new
                            // server is now at index 0.
                            loadServers();
                            submitDisconnectIntent(false);
                        }catch (JSONException e) {
                            Toast.makeText(OpenVPNClient.this, "Opps, internal error. Please try again later!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(OpenVPNClient.this, "Account not found. Please try again later!", Toast.LENGTH_LONG).show();
                    }

                    progressDialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toast.makeText(OpenVPNClient.this, "Error, please check your connection!", Toast.LENGTH_LONG).show();
                }
            });

            queue.add(jsonArrayRequest);

            return null;
        }
    }

    /**
     * Asks the server to verify a purchase for this device. Status 4 stores the purchased marker,
     * encrypted, under the SKU key, sets the build's flag in APP_FIRST_RUN, and restarts
     * MainActivity with a cleared task.
     */
    private class PurchaseVerifyTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        public Context context;

        PurchaseVerifyTask(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("");
            progressDialog.setMessage("Verifying purchase, please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            RequestQueue queue = Volley.newRequestQueue(context);
            String url = getVerifyPurchaseHost();

            JSONObject post = new JSONObject();
            try {
                post.put("di", CryptoUtil.encrypt(getNativeKey1(), getNativeKey2(), AppHelper.getDI(context)) != null ? CryptoUtil.encrypt(getNativeKey1(), getNativeKey2(), AppHelper.getDI(context)).replaceAll("\r", "").replaceAll("\n", "") : "");
                post.put("vp", true);

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, post, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int status = Integer.parseInt(response.getString("status"));

                            if(status == 4){
                                prefsEditor.putString(getItemSkuRemoveAdsUnlockServers(), CryptoUtil.encrypt(getNativeKey1(), getNativeKey2(), AppConstants.PURCHASED)).apply();
                                getSharedPreferences("APP_FIRST_RUN", MODE_PRIVATE).edit().putBoolean(versionName, true).apply();

                                Intent intentTest = new Intent(OpenVPNClient.this, MainActivity.class);
                                intentTest.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intentTest);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(context,"Internal error, try again later!", Toast.LENGTH_LONG).show();
                    }
                });

                queue.add(jsonObjectRequest);

            } catch (JSONException e) {
                Toast.makeText(context, "Error, please check your connection!", Toast.LENGTH_LONG).show();
            }

            return null;
        }
    }

    /**
     * Fetches the remote version of one resource type and shows an update dialog when it is newer
     * than the stored one, but only if resources_update_notification is on (default off) and the
     * server isn't LOCAL. Any JSON problem, such as an empty response, is only logged.
     */
    private class ResourceUpdateTask extends AsyncTask<Void, Void, Void> {
        public Context context;
        private String resourceType;

        ResourceUpdateTask(Context context, String resourceType){
            this.context = context;
            this.resourceType = resourceType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            RequestQueue queue = Volley.newRequestQueue(context);
            String url = getResourcesUpdateVersionHost() + "?type=" + resourceType + "&version_code=" + versionCode + "&package=" + AppHelper.getAppPackageName(context);
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        JSONObject jsonObject = databaseHelper.getResourceByType(resourceType);
                        JSONObject jsonObjectResponse = response.getJSONObject(0);
                        // These locals hide the activity's versionCode and versionName fields;
                        // here they hold the remote resource version.
                        int versionCode = jsonObjectResponse.getInt("version_code");
                        String changelog = jsonObjectResponse.getString("changelog");
                        String versionName = jsonObjectResponse.getString("version_name");

                        if(versionCode > jsonObject.getInt("version_code")){
                            if(prefUtil.get_boolean("resources_update_notification", false) && !prefUtil.get_string("type", "").contains("LOCAL")){
                                new AlertDialog.Builder(context)
                                        .setTitle(AppHelper.toTitleCase(resourceType) + " Resources")
                                        .setIcon(AppHelper.getIconResourceId(context, "mipmap"))
                                        .setMessage(Html.fromHtml(AppHelper.toTitleCase(resourceType) + " version <b>" + versionName  + "</b> update available. Update to latest version to get the list of working " + resourceType.toLowerCase() + "s.<br/><br/>" + (changelog != null ? "<b><span style='color: #f15659'><u><small>C H A N G E L O G</small></u></span></b><br/><br/>" + changelog : "")))
                                        .setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent updateIntent = new Intent(context, ResourcesActivity.class);
                                                updateIntent.putExtra("RESOURCE_TYPE", resourceType);
                                                startActivity(updateIntent);
                                            }
                                        })
                                        .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNeutralButton("Never", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // "Never" turns the notification preference off, so
                                                // later checks still run but show nothing.
                                                prefUtil.set_boolean("resources_update_notification", false);
                                            }
                                        })
                                        .setCancelable(false)
                                        .show().getButton(AlertDialog.BUTTON_NEGATIVE)
                                        .setTextColor(getResources().getColor(R.color.I781));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });

            queue.add(jsonArrayRequest);


            return null;
        }
    }

    /**
     * Sends the session's duration, byte counts and token for the current server. The queue is
     * created for each report and stopped after either a response or an error.
     */
    private class UsageReportTask extends AsyncTask<Void, Void, Void> {
        private Context context;
        private int duration;
        private String token;
        private long bytesIn, bytesOut;

        UsageReportTask(Context context, String token, int duration, long bytesIn, long bytesOut) {
            this.context = context;
            this.duration = duration;
            this.token = token;
            this.bytesIn = bytesIn;
            this.bytesOut = bytesOut;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            RequestQueue queue = Volley.newRequestQueue(context);
            String url = getClientUpdateUsage();

            JSONObject post = new JSONObject();
            try {
                post.put("server_id", prefUtil.get_string("server_id", ""));
                post.put("di", CryptoUtil.encrypt(getNativeKey1(), getNativeKey2(), AppHelper.getDI(context)) != null ? CryptoUtil.encrypt(getNativeKey1(), getNativeKey2(), AppHelper.getDI(context)).replaceAll("\r", "").replaceAll("\n", "") : "");
                post.put("duration", duration);
                post.put("token", token);
                post.put("bytes_in", bytesIn);
                post.put("bytes_out", bytesOut);

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, post, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Each report has its own queue, stopped once the answer is in.
                        queue.stop();
                        try {
                            Integer.parseInt(response.getString("duration"));
                            Long.parseLong(response.getString("bytes_in"));
                            Long.parseLong(response.getString("bytes_out"));
                        } catch (JSONException e) {
                             e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                    }
                });

                queue.add(jsonObjectRequest);

            } catch (JSONException e) {
            }

            return null;
        }
    }

    // Alerts when the current time matches one of the daily maintenance times
    private void checkMaintenanceWindow() {
        // The windows are in Manila time; the calendars take that zone, not the process default.
        TimeZone TZ = TimeZone.getTimeZone("Asia/Manila");

        // Builds today's 23:55, 05:55, 11:55 and 17:55 in that zone, then compares them with now;
        // Calendar.set leaves the milliseconds untouched, so compareTo also compares the
        // milliseconds.
        Calendar now = Calendar.getInstance(TZ);

        Calendar midnight = Calendar.getInstance(TZ);
        midnight.set(midnight.get(Calendar.YEAR), midnight.get(Calendar.MONTH), midnight.get(Calendar.DAY_OF_MONTH), 23, 55, 0);

        Calendar dawn = Calendar.getInstance(TZ);
        dawn.set(dawn.get(Calendar.YEAR), dawn.get(Calendar.MONTH), dawn.get(Calendar.DAY_OF_MONTH), 5, 55, 0);

        Calendar morning = Calendar.getInstance(TZ);
        morning.set(morning.get(Calendar.YEAR), morning.get(Calendar.MONTH), morning.get(Calendar.DAY_OF_MONTH), 11, 55, 0);

        Calendar noon = Calendar.getInstance(TZ);
        noon.set(noon.get(Calendar.YEAR), noon.get(Calendar.MONTH), noon.get(Calendar.DAY_OF_MONTH), 17, 55, 0);

        List<Calendar> maintenanceWindows = new ArrayList<Calendar>();
        maintenanceWindows.add(midnight);
        maintenanceWindows.add(dawn);
        maintenanceWindows.add(morning);
        maintenanceWindows.add(noon);

        for(Calendar maintenanceWindow : maintenanceWindows){
            if(now.compareTo(maintenanceWindow) == 0) {
                // The announced time is the window's hour plus one on the hour. For example, the
                // 11:55 window gives "12:00 (GMT+8)".
                String message = getResources().getString(R.string.l1783) + " servers will conduct self-maintenance in " + String.format("%02d", maintenanceWindow.get(Calendar.HOUR_OF_DAY) + 1) + ":00 (GMT+8) for about two (2) minutes. Please be guided accordingly. Thank you!";
                AppHelper.showNotification(this, "Server Maintenance Alert", message, null);
            }
        }
    }

    /**
     * Pages are not inflated: instantiateItem returns views that already exist in the layout, and
     * isViewFromObject matches them by identity.
     */
    private class MainPagerAdapter extends PagerAdapter {
        private ArrayList<String> categories;

        MainPagerAdapter(ArrayList<String> categories) {
            this.categories = categories;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.categories.get(position);
        }

        @Override
        public Object instantiateItem(@NonNull View collection, int position) {
            int resId;
            // Index 0 maps to the home page view and 1 to the help page; this array and TITLES
            // must keep the same length and order.
            resId = new int[] {R.id.l1567, R.id.client_help_page}[position];

            return findViewById(resId);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Centre button: when connected it asks to disconnect; otherwise it checks the custom payload,
     * then either opens the OTA sign-in or shows the progress dialog and starts the connect. Side
     * items open settings (0) or server status (1) with a 30-second cooldown; a long press on the
     * centre starts the OTA import.
     */
    private void setupNavigation(Context context){
        navigationView.setSpaceOnClickListener(new SpaceOnClickListener() {

            @Override
            public void onCentreButtonClick() {
                if(lastActive){
                    showDisconnectDialog(context);
                }else{
                    // An empty custom payload blocks the connect with a field error.
                    if(customPayloadSwitch.isChecked() && TextUtils.isEmpty(customPayloadInput.getText())){
                        customPayloadInput.setError("This field is required!");
                    }else{
                        if(prefUtil.get_string("source", "").equals("OTA")){
                            showSignInDialog();
                        }else{
                            showProgressMessage(getResources().getString(R.string.l1783).replace(" VPN", "") + " Starting...", 1);
                            // For non-OTA servers the progress dialog is shown first, and
                            // showSignInDialog, which goes straight to prepareConnection, runs 100
                            // ms later.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showSignInDialog();
                                }
                            }, 100);
                        }

                    }
                }
            }
            @Override
            public void onItemClick(int itemIndex, String itemName) {
                switch (itemIndex){
                    case 0:
                        startActivity(new Intent(context, OpenVPNPrefs.class));
                        break;
                    case 1:
                        if(AppHelper.isNetworkConnected(OpenVPNClient.this)){
                            // The status page needs a connection; badgeIndex 1 is the status item,
                            // so the cooldown badge is drawn on it.
                            openServerStatus(context, itemIndex, 30);
                        }else{
                            Toast.makeText(OpenVPNClient.this, "Error, please check your connection!", Toast.LENGTH_LONG).show();
                        }

                     break;
                }
            }

            @Override
            public void onItemReselected(int itemIndex, String itemName) {
                // A second tap on the selected item does the same as the first tap, so settings or
                // status open again.
                switch (itemIndex){
                    case 0:
                        startActivity(new Intent(context, OpenVPNPrefs.class));
                        break;
                    case 1:
                        if(AppHelper.isNetworkConnected(OpenVPNClient.this)){
                            openServerStatus(context, itemIndex, 30);
                        }else{
                            Toast.makeText(OpenVPNClient.this, "Error, please check your connection!", Toast.LENGTH_LONG).show();
                        }

                        break;
                }
            }
        });

        navigationView.setSpaceOnLongClickListener(new SpaceOnLongClickListener() {
            @Override
            public void onCentreButtonLongClick() {
                AlertDialog alertDialog = new AlertDialog.Builder(OpenVPNClient.this)
                        .setMessage("Do you want to import server via OTA?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The dropdown fetch opens the import dialog itself when it
                                // succeeds.
                                new ServerDropdownTask(OpenVPNClient.this).execute(new Void[0]);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .show();

                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.I781));
            }

            @Override
            public void onItemLongClick(int itemIndex, String itemName) {
                // Long presses on the side items only show their names.
                switch (itemIndex){
                    case 0:
                        Toast.makeText(OpenVPNClient.this, "Advanced Settings", Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        Toast.makeText(OpenVPNClient.this, "Server Status", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }
}
