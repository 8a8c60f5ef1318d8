/*
 * Drives the basic client screen. loadServers() merges the stored server list with the stored
 * health statuses by server_id, fills the adapter and restores the applied server from PKEY_4.1.
 * selectServer() and updateServerView() make a row the candidate and show it,
 * applyServerSelection() commits it, and connect() and disconnect() talk to OpenVPNService.
 * onStatusChanged() feeds the service's events back into the status line, the button label and the
 * pulse, and the interstitial, when one is loaded, is shown on the way out.
 */
package net.alrolin.openvpn;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.VpnService;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.AppHelper;
import app.ConnectionSummaryActivity;
import app.maps.CryptoUtil;
import app.task.DeferredTask;
import app.ui3.NetworkTask;
import app.ui3.ResourceDatabase;
import app.ui3.BasicServerListAdapter;

import com.google.android.gms.internal.ads.mo;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.dorlevex.app.R;

/**
 * The basic client screen: one list of the stored servers (BasicServerListAdapter), a connect button
 * with a pulse while connecting, and the servers' health, refreshed by pulling the list
 * (ServerListActions -> ServerHealthSyncTask -> HealthResponseListener).
 */
public class OpenVPNBasicClientActivity extends VpnConnectionEntry {
    /**
     * Static, so a loaded ad outlives a recreated screen; null means no ad is ready.
     */
    public static mo interstitialAd;

    /** finishState 1: ActivityFinishTask 0 has run; exitState 1: leaving is held back. */
    public int finishState;
    public int exitState;

    public SharedPreferences preferences;
    /**
     * loadServers() clears and refills this list in place, so the adapter built on it keeps seeing
     * the same instance.
     */
    public ArrayList servers = new ArrayList();
    public BasicServerListAdapter adapter;
    public ServerListActions serverListActions;
    /**
     * -1 until a server becomes the candidate; updateServerView() indexes servers with it, so
     * selectServer() must run first.
     */
    public int selectedPosition = -1;

    public ListView serverList;
    public SwipeRefreshLayout swipeRefreshLayout;
    public View selectedServerView;
    public ImageView flagView;
    public TextView serverNameView;
    public TextView healthStatusView;
    public ImageView arrowIcon;
    public View pulseView;
    public Button connectButton;
    public TextView statusView;
    public ValueAnimator pulseAnimator;

    public static native String getServerHealthStatusHost();

    public static native String getParams(Context context, boolean z);

    public static native String getResourcesUpdateVersionHost();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_client);
        preferences = prefs;

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        serverList = findViewById(R.id.server_list);
        swipeRefreshLayout = findViewById(R.id.basic_swipe_refresh);
        selectedServerView = findViewById(R.id.basic_selected_server);
        flagView = findViewById(R.id.flag);
        serverNameView = findViewById(R.id.server_name);
        healthStatusView = findViewById(R.id.basic_health_status);
        arrowIcon = findViewById(R.id.basic_arrow);
        pulseView = findViewById(R.id.basic_pulse);
        connectButton = findViewById(R.id.basic_connect_button);
        statusView = findViewById(R.id.basic_status);

        serverListActions = new ServerListActions(this);
        // serverListActions handles the pull-to-refresh and is also given to the adapter and to
        // readiness, so one object reacts to all three.
        swipeRefreshLayout.setOnRefreshListener(serverListActions);
        selectedServerView.setOnClickListener(v -> {
            // The panel toggles: a hidden list opens, a shown one closes, and the arrow follows
            // the new state.
            boolean open = swipeRefreshLayout.getVisibility() != View.VISIBLE;
            swipeRefreshLayout.setVisibility(open ? View.VISIBLE : View.GONE);
            arrowIcon.setImageResource(open ? R.drawable.ic_arrow_down_danger : R.drawable.ic_arrow_up);
        });
        connectButton.setOnClickListener(v -> {
            if (isConnected()) {
                disconnect();
            } else {
                connect();
            }
        });

        // loadServers() needs serverList, connectButton and the header views, so it comes after
        // the lookups.
        loadServers();

        // Interstitial: loaded once the ads consent allows it (onReady), reloaded by
        // InterstitialLoadHandler 0 after a failure.
        adReloadTask = new DeferredTask(22, this);
        readiness.requestUpdate(this, serverListActions);
    }

    /**
     * Reads the stored servers and marks each with the stored health status of its server_id; the
     * applied server becomes the candidate again.
     */
    public void loadServers() {
        servers.clear();
        try {
            // The instance is made before the static getDataByType reads below.
            new ResourceDatabase(this);
            JSONObject stored = ResourceDatabase.getDataByType(getString(R.string.resources_server));
            JSONObject health = ResourceDatabase.getDataByType(getString(R.string.resources_server_health_status));
            // Health entries are indexed by server_id, so each server finds its status in one
            // lookup; a later entry with the same server_id replaces an earlier one.
            JSONObject healthById = new JSONObject();
            if (health != null) {
                JSONArray statuses = new JSONArray(CryptoUtil.decode(health.getString(getString(R.string.data))));
                for (int i = 0; i < statuses.length(); i++) {
                    healthById.put(statuses.getJSONObject(i).getString("server_id"), statuses.getJSONObject(i));
                }
            }
            if (stored != null) {
                JSONArray list = new JSONArray(CryptoUtil.decode(stored.getString(getString(R.string.data))));
                for (int i = 0; i < list.length(); i++) {
                    JSONObject server = list.getJSONObject(i);
                    JSONObject status = healthById.optJSONObject(server.optString("server_id"));
                    if (status != null) {
                        // Only these three keys are copied, and only when present, so a server
                        // keeps its own fields where the status has none.
                        for (String key : new String[]{"status", "percentage_connected", "sleeping"}) {
                            if (status.has(key)) {
                                server.put(key, status.get(key));
                            }
                        }
                    }
                    servers.add(server);
                }
            }
        } catch (JSONException e) {
        }
        // The adapter is built once and afterwards only notified, since it wraps the same servers
        // list.
        if (adapter == null) {
            adapter = new BasicServerListAdapter(this, servers, true, serverListActions);
            serverList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The header shows the applied server (PKEY_4.1).
        int applied = preferences.getInt("PKEY_4.1", 2);
        if (applied >= 0 && applied < servers.size()) {
            selectServer(applied);
            updateServerView();
            connectButton.setEnabled(true);
        }
    }

    /** Takes the server at position as the candidate: its details go to the preferences. */
    public void selectServer(int position) {
        selectedPosition = position;
        JSONObject server = (JSONObject) servers.get(position);
        // Only the details are written; PKEY_4.1 changes in applyServerSelection(), so a candidate
        // is not yet the server that connect() uses.
        storeServer(server).apply();
    }

    /**
     * Shows the candidate server in the header with its ping (NetworkTask ping kind: masked while
     * it runs).
     */
    public void updateServerView() {
        JSONObject server = (JSONObject) servers.get(selectedPosition);
        serverNameView.setText(server.optString("name"));
        try {
            // Flags are assets named by the lower-cased country code, such as code DE giving
            // flags/flag_de.png; a missing asset falls back to flag_default.
            flagView.setImageDrawable(AppHelper.assetDrawable(this, "flags/flag_" + server.optString("code").toLowerCase() + ".png"));
        } catch (IOException e) {
            flagView.setImageResource(R.drawable.flag_default);
        }
        // Every call starts a new ping, so each change of candidate measures again.
        new NetworkTask(this, CryptoUtil.decode(server.optString("host")), 5).execute();
    }

    /** Makes the candidate the server to connect to; a live connection moves to it. */
    public void applyServerSelection() {
        // Written before any reconnect, because connect() reads the server from PKEY_4.1.
        preferences.edit().putInt("PKEY_4.1", selectedPosition).apply();
        adapter.notifyDataSetChanged();
        if (isConnected()) {
            // The old session ends without stopping the service, then connect() starts one on the
            // new server.
            AppHelper.disconnectVpn(this, false);
            connect();
        }
    }

    /** Connects to the applied server (PKEY_4.1) through OpenVPNService, once VPN use is granted. */
    public void connect() {
        int position = preferences.getInt("PKEY_4.1", 2);
        // An out-of-range PKEY_4.1 means there is nothing to connect to; the default 2 needs at
        // least three servers.
        if (position < 0 || position >= servers.size()) {
            return;
        }
        Intent prepare = VpnService.prepare(this);
        // VpnService.prepare returns an Intent until the user has granted VPN use; request code 1
        // brings the answer to onActivityResult, which calls connect() again.
        if (prepare != null) {
            startActivityForResult(prepare, 1);
            return;
        }
        JSONObject server = (JSONObject) servers.get(position);
        // VIP servers use the vun and vpwd account, the others un and pwd; a missing value is sent
        // as an empty string.
        boolean vip = server.optBoolean("is_vip");
        // PKEY_28 keeps the decoded server address, which disconnect() later hands to the summary
        // screen.
        preferences.edit().putString("PKEY_28", CryptoUtil.decode(server.optString("s_ip"))).apply();
        // The pulse starts before the service is asked; onStatusChanged() stops it on connect,
        // error or disconnect.
        startPulse();
        startService(new Intent(this, OpenVPNService.class).setAction("net.alrolin.openvpn.CONNECT")
                .putExtra("net.alrolin.openvpn.CONFIG", CryptoUtil.decode(server.optString("configuration")))
                .putExtra("net.alrolin.openvpn.PROFILE", server.optString("name"))
                .putExtra("net.alrolin.openvpn.TYPE", server.optString("type"))
                .putExtra("net.alrolin.openvpn.USERNAME", preferences.getString(vip ? "vun" : "un", ""))
                .putExtra("net.alrolin.openvpn.PASSWORD", preferences.getString(vip ? "vpwd" : "pwd", "")));
    }

    /**
     * A live connection ends on the summary screen, which disconnects with the session's totals;
     * otherwise the service is only told to disconnect.
     */
    public void disconnect() {
        stopPulse();
        if (isConnected()) {
            // The counters are read before anything disconnects, so the summary gets the totals of
            // the session that is ending.
            TrafficCounters counters = getTrafficCounters();
            startActivity(new Intent(this, ConnectionSummaryActivity.class)
                    .putExtra("server_name", preferences.getString("server_name", ""))
                    .putExtra("ip_address", preferences.getString("PKEY_28", "0.0.0.0"))
                    .putExtra("server_code", preferences.getString("server_code", ""))
                    .putExtra("duration", counters.durationMillis)
                    .putExtra("upload_total", counters.bytesOut)
                    .putExtra("download_total", counters.bytesIn));
        } else {
            // false keeps the service running while it is told to disconnect.
            AppHelper.disconnectVpn(this, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a granted request with code 1 retries connect(); a refusal leaves the screen idle.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            connect();
        }
    }

    public void startPulse() {
        // The animator is built once and reused, so repeated connects do not add more update
        // listeners.
        if (pulseAnimator == null) {
            // The listener gets the layout width and twice that, for example 80 and 160, and the
            // animator runs from 0 to 1 every 1.2 s without end.
            int size = pulseView.getLayoutParams().width;
            pulseAnimator = ValueAnimator.ofFloat(0f, 1f);
            pulseAnimator.setDuration(1200);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.addUpdateListener(new PulseAnimationListener(this, size, size * 2));
        }
        pulseAnimator.start();
    }

    public void stopPulse() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        // Alpha 0 hides the pulse even when the animator was never built.
        pulseView.setAlpha(0f);
    }

    /** Follows the service: the status line, the button and the pulse while connecting. */
    @Override
    public void onStatusChanged(OpenVPNService.EventMsg status) {
        // res_id 0 means there is no string resource, so the event name is shown as it is.
        statusView.setText(status.res_id != 0 ? getString(status.res_id) : status.name);
        boolean connected = status.name.equals("CONNECTED") || status.name.equals("RESUME");
        // The button offers disconnect while the event says connected or while the bound service
        // reports an active session; vpnService is null before binding.
        connectButton.setText(connected || vpnService != null && vpnService.active ? R.string.basic_disconnect : R.string.basic_connect);
        // An error or a DISCONNECTED also stops the pulse, so a failed attempt does not keep
        // pulsing.
        if (connected || status.error || status.name.equals("DISCONNECTED")) {
            stopPulse();
        }
    }

    /** Ads may be requested: the interstitial is loaded (DeferredTask 22). */
    @Override
    public void onReady() {
        // Removing before posting keeps repeated onReady calls from queueing the loader twice.
        adHandler.removeCallbacks(adReloadTask);
        adHandler.post(adReloadTask);
    }

    /** Leaving shows the interstitial first when one is loaded; the screen closes after it. */
    @Override
    public void onBackPressed() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
            // The finish task is posted on adHandler after show(), so it runs once the current
            // message has ended.
            adHandler.post(new ActivityFinishTask(this, this, 0));
        } else {
            super.onBackPressed();
        }
    }
}
