/*
 * Runs the expert client screen around three lists of JSONObjects read and decrypted from
 * ResourceDatabase. allServers holds every server with its region header entries named GROUP;
 * visibleServers is what the server spinner shows, rebuilt from allServers by the search and the
 * region filter; payloads holds the payloads of the chosen country. A choice is stored as an
 * allServers index under PKEY_4.1 and as a payload position under PKEY_5.1, and onPositiveAction()
 * builds the connection config from the selected entries and starts OpenVPNService. Service events
 * come back through onStatusChanged(), which drives the status line, the connect button, the log
 * drawer and the per-second traffic loop, while startup moves through the changelog, tutorial,
 * hints and VIP offer, each gated by a preference flag.
 */
package net.alrolin.openvpn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.AppHelper;
import app.MySpinner;
import app.SystemPreferenceExpert;
import app.VIPAccessControlActivity;
import app.alarm.CallbackDispatcher;
import app.maps.CryptoUtil;
import app.ui3.BackgroundTask2;
import app.ui3.NetworkTask;
import app.ui3.PayloadSpinnerAdapter;
import app.ui3.ResourceDatabase;
import app.ui3.ServerLatencyTask;
import app.ui3.ServerSpinnerAdapter;
import app.ui3.ToggleCheckListener;
import app.ConnectionStatusActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.ads.mo;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import popup.TetheringPopup;

import xyz.dorlevex.app.R;

/**
 * The expert client screen: a server spinner and a payload spinner filled from the resources the
 * bootstrap stored, a search over the servers, the navigation bar (settings, status, OTA import,
 * connect), the connection status and logs, the host checker, the VIP offer, the tutorial and the
 * interstitial and banner ads. Connecting and disconnecting go through OpenVPNService.
 */
public class OpenVPNExpertClientActivity extends VpnConnectionEntry {
    /** The loaded interstitial, shown when leaving the screen; InterstitialLoadHandler 1 sets it. */
    public static mo loadedInterstitial;
    /** The log list of the screen (CallbackDispatcher 21). */
    public static CallbackDispatcher logDispatcher;

    public String appPackageName;
    public int versionCode;
    public ResourceDatabase resourceDatabase;

    /** All stored servers (with region headers) and the ones the spinner shows. */
    public final ArrayList allServers = new ArrayList();
    /**
     * Holds the same objects as allServers, so an entry found here can be located in allServers
     * with indexOf.
     */
    public final ArrayList visibleServers = new ArrayList();
    /**
     * Rebuilt by refreshOptions() for the chosen country; the payload spinner and PKEY_5.1 index
     * this list.
     */
    public final ArrayList payloads = new ArrayList();
    public ServerSpinnerAdapter serverAdapter;
    public PayloadSpinnerAdapter payloadAdapter;

    public DrawerLayout drawerLayout;
    public SwipeRefreshLayout swipeRefresh;
    public MySpinner serverSpinner;
    /**
     * Holds the payload spinner, R.id.payload_spinner.
     */
    public MySpinner secondarySpinner;
    public Spinner modeSelector;
    /** Region pages (PageChangeListener): their names are the region filters of PKEY_10.1. */
    public final ArrayList pageNames = new ArrayList();
    /**
     * Set to the same view as modeSelector in onCreate.
     */
    public Spinner viewSelector;
    /**
     * Set to the navigation bar, the same view as navigationBar.
     */
    public View anchorView;
    public EditText searchInput;
    public LinearLayout searchResults;
    public LinearLayout tierPanel;
    public LinearLayout optionsPanel;
    public LinearLayout navigationBar;
    public LinearLayout logsButton;
    public LinearLayout hostCheckerButton;
    public LinearLayout countryResourcesView;
    public LinearLayout proxySettingsView;
    public View customPayloadHeader;
    public EditText customPayloadInput;
    public View customPayloadFooter;
    public View customPayloadButtons;
    public View latencyRow;
    public ImageView connectButton;
    public TextView statusText;
    public ProgressBar statusProgress;
    public TextView trafficText;
    public View logsBadge;
    public AdView bannerView;
    /**
     * One Toast is reused for every notice, so a new text replaces the one shown instead of
     * queueing a second toast.
     */
    public Toast statusNotice;
    public AlertDialog vipDialog;

    /** Live byte counts while connected: statsRunnable reposts itself every second. */
    public final Handler statsHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one final instance so removeCallbacks with it finds and cancels the pending tick.
     */
    public final Runnable statsRunnable = this::updateStats;
    /** Host checker repeats (HostCheckTask) run on hostCheckHandler. */
    public final Handler hostCheckHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by HostChecker.start() to its request task.
     */
    public Runnable hostCheckRunnable;

    /** 1 once ActivityFinisher 0 has run (the screen is closing); 4 keeps the screen open. */
    public int closeState;
    /** 1 keeps the screen open when the interstitial closes (ActivityFinisher 1). */
    public int adCloseState;
    /**
     * True from onPositiveAction() until the service reports CONNECTED, DISCONNECTED or an error,
     * or until a stop; meanwhile the button shows the close icon.
     */
    public boolean connecting;
    /**
     * Read by shouldRefresh() and cleared by refresh().
     */
    public boolean pendingRefresh;

    public static native String getParams(Context context, boolean packetModifier);

    public static native String getResourcesUpdateVersionHost();

    public static native String getDownloadConfigurationHost();

    public static native String getLeaderboardsHost();

    public static native String getServerStatus();

    /** The two markers that an untampered connection info carries (ScreenActionRunnable case 24). */
    public static native String getKey1();

    public static native String getKey2();

    static {
        // The native methods above are bound from the keys library, loaded once when the class is
        // initialised; if it cannot be loaded the class fails to initialise.
        System.loadLibrary("keys");
    }

    /** Screen set-up shared by the other screens of the app: the bars take the app's colours. */
    public static void setupActivity(Activity activity) {
        // Both bars take primaryDark; Activity.getColor(int) needs API level 23 or later.
        activity.getWindow().setStatusBarColor(activity.getColor(R.color.primaryDark));
        activity.getWindow().setNavigationBarColor(activity.getColor(R.color.primaryDark));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_client);
        setupActivity(this);
        appPackageName = getPackageName();
        versionCode = AppHelper.getVersionCode(this);
        resourceDatabase = new ResourceDatabase(this);

        drawerLayout = findViewById(R.id.drawer_layout);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        serverSpinner = findViewById(R.id.server_spinner);
        secondarySpinner = findViewById(R.id.payload_spinner);
        modeSelector = findViewById(R.id.mode_selector);
        viewSelector = modeSelector;
        anchorView = findViewById(R.id.navigation_bar);
        searchInput = findViewById(R.id.search_server);
        searchResults = findViewById(R.id.search_results);
        tierPanel = findViewById(R.id.tier_panel);
        optionsPanel = findViewById(R.id.options_panel);
        navigationBar = findViewById(R.id.navigation_bar);
        logsButton = findViewById(R.id.logs_button);
        hostCheckerButton = findViewById(R.id.host_checker_button);
        countryResourcesView = findViewById(R.id.country_resources);
        proxySettingsView = findViewById(R.id.proxy_settings);
        customPayloadHeader = findViewById(R.id.custom_payload_header);
        customPayloadInput = findViewById(R.id.custom_payload_input);
        customPayloadFooter = findViewById(R.id.custom_payload_footer);
        customPayloadButtons = findViewById(R.id.custom_payload_buttons);
        latencyRow = findViewById(R.id.server_latency_row);
        connectButton = findViewById(R.id.connect_button);
        statusText = findViewById(R.id.status_text);
        statusProgress = findViewById(R.id.status_progress);
        trafficText = findViewById(R.id.traffic_text);
        logsBadge = findViewById(R.id.logs_badge);
        bannerView = findViewById(R.id.banner_view);
        statusNotice = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        // Logs: the drawer's list shows CallbackDispatcher 21's lines.
        logDispatcher = new CallbackDispatcher(this);
        ((ListView) findViewById(R.id.logs_list)).setAdapter(CallbackDispatcher.logAdapter);
        logDispatcher.logDeviceInfo(this);
        logsButton.setOnClickListener(v -> {
            drawerLayout.addDrawerListener(new DrawerListener(this, 0));
            drawerLayout.openDrawer(findViewById(R.id.logs_drawer));
        });

        // The adapter wraps visibleServers, so the search and the region filter change what it
        // shows in place.
        serverAdapter = new ServerSpinnerAdapter(this, visibleServers, serverSpinner, prefs);
        serverSpinner.setAdapter(serverAdapter);
        serverSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onServerSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        payloadAdapter = new PayloadSpinnerAdapter(this, payloads, secondarySpinner, vpnPreferences, prefs);
        secondarySpinner.setAdapter(payloadAdapter);
        secondarySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onPayloadSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        searchInput.addTextChangedListener(new SearchTextWatcher(this, 0));
        swipeRefresh.setOnRefreshListener(new TutorialStepListener(this, 0));

        // Authentication: the default account or the user's own (per server kind).
        CheckBox defaultAuth = findViewById(R.id.use_default_auth);
        EditText userInput = findViewById(R.id.vpn_user);
        EditText passInput = findViewById(R.id.vpn_pass);
        TextInputLayout passLayout = findViewById(R.id.vpn_pass_layout);
        // The listener is set before setChecked, so restoring a checked state runs it and sets up
        // the user and password fields.
        defaultAuth.setOnCheckedChangeListener(new AuthToggleListener(this, passLayout, userInput, "", "", passInput));
        defaultAuth.setChecked(vpnPreferences.getBoolean(getString(R.string.use_default_auth), true));
        // The choice is saved on click rather than on check change, so the setChecked restore
        // above does not write it back.
        defaultAuth.setOnClickListener(v -> vpnPreferences.edit().putBoolean(getString(R.string.use_default_auth), defaultAuth.isChecked()).apply());

        CheckBox customPayload = findViewById(R.id.custom_payload_toggle);
        customPayload.setOnCheckedChangeListener(new ToggleCheckListener(this, 1));
        // The session's last custom payload is shown again in the editor.
        customPayloadInput.setText(prefs.getString(getString(R.string.custom_payload_sess), ""));

        findViewById(R.id.app_name_wrapper).setOnClickListener(v -> showTierPanel(tierPanel.getVisibility() != View.VISIBLE));
        navigationBar.getChildAt(0).setOnClickListener(v -> startActivity(new Intent(this, SystemPreferenceExpert.class)));
        // The status screen gets the current server's host, stored encoded and decoded here.
        navigationBar.getChildAt(1).setOnClickListener(v -> startActivity(new Intent(this, ConnectionStatusActivity.class).putExtra("host", CryptoUtil.decode(prefs.getString("server_host", "")))));
        navigationBar.getChildAt(2).setOnClickListener(v -> showImportDialog());
        connectButton.setOnClickListener(v -> onConnectClicked());
        hostCheckerButton.setOnClickListener(v -> new HostChecker(this).show());
        countryResourcesView.setOnClickListener(v -> showCountryResources());

        // The first load restores the stored selections but does not measure latency.
        reloadServers(true, true, true, false);
        refreshConnectionState();

        // Ads: the banner and interstitial load once the consent allows them (onReady); a failed
        // interstitial load is retried by adReloadTask.
        adReloadTask = new LifecycleAdLoader(this, 1);
        readiness.requestUpdate(this, new TutorialStepListener(this, 0));

        // The changelog of a new version is shown once (PKEY_2<version>), then startup goes on.
        if (prefs.getBoolean("PKEY_2" + AppHelper.getVersionName(this), true)) {
            showWhatsNew();
        } else {
            continueStartup();
        }
    }

    /** Reads the stored SERVER and PAYLOAD resources into the spinners. */
    public void refreshServers() {
        allServers.clear();
        visibleServers.clear();
        // Both lists start with the same entries; only visibleServers is narrowed later.
        for (Object server : readResource(R.string.resources_server)) {
            allServers.add(server);
            visibleServers.add(server);
        }
        serverAdapter.notifyDataSetChanged();
        // The country resources entry appears only when a countries resource is stored.
        countryResourcesView.setVisibility(ResourceDatabase.getDataByType(getString(R.string.resources_countries)) != null ? View.VISIBLE : View.GONE);
    }

    /** The payloads of the country chosen in the country resources (PKEY_39, 0 = all). */
    public void refreshOptions() {
        payloads.clear();
        String country = selectedCountryCode();
        for (Object item : readResource(R.string.resources_payload)) {
            JSONObject payload = (JSONObject) item;
            // An empty code keeps every payload; GROUP headers stay so the list keeps its
            // sections, and codes match ignoring case, so us keeps the US payloads.
            if (country.isEmpty() || payload.optString("name").equals("GROUP")
                    || payload.optString("network_country_code").equalsIgnoreCase(country)) {
                payloads.add(payload);
            }
        }
        payloadAdapter.notifyDataSetChanged();
    }

    public String selectedCountryCode() {
        // Index 0 means all countries, so only a positive index looks up a code; an index past the
        // array throws JSONException and also gives "".
        int index = prefs.getInt("PKEY_39", 0);
        try {
            JSONObject countries = ResourceDatabase.getDataByType(getString(R.string.resources_countries));
            if (index > 0 && countries != null) {
                return new JSONArray(countries.getString(getString(R.string.data))).getJSONObject(index).optString("code");
            }
        } catch (JSONException e) {
        }
        return "";
    }

    public ArrayList readResource(int typeRes) {
        ArrayList list = new ArrayList();
        try {
            JSONObject stored = ResourceDatabase.getDataByType(getString(typeRes));
            if (stored != null) {
                JSONArray array = new JSONArray(CryptoUtil.decrypt(stored.getString(getString(R.string.data))));
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getJSONObject(i));
                }
            }
        } catch (JSONException | NullPointerException e) {
            // Data this key cannot read (decrypt gives null) counts as no data.
            addLog("Stored resources could not be read", "", false, true);
        }
        // The result is never null: a missing or unreadable resource gives an empty list, so
        // callers loop without checks.
        return list;
    }

    /**
     * Reloads the lists; with restore the stored selections come back. The flags of a
     * pull-to-refresh: servers, payloads, restore, and whether the latency is measured again.
     */
    public void reloadServers(boolean servers, boolean options, boolean restore, boolean measure) {
        if (servers) {
            refreshServers();
        }
        if (options) {
            refreshOptions();
        }
        if (restore) {
            // The stored index is held between 2 and the last item: PKEY_4.1 = 7 with 5 servers
            // selects 4, and an empty list selects 0.
            serverSpinner.setSelection(Math.min(Math.max(prefs.getInt("PKEY_4.1", 2), 2), Math.max(visibleServers.size() - 1, 0)));
            // Payloads are held the same way with a floor of 1: a stored 0 gives 1 when at least
            // two payloads exist.
            secondarySpinner.setSelection(Math.min(Math.max(prefs.getInt("PKEY_5.1", 1), 1), Math.max(payloads.size() - 1, 0)));
        }
        if (measure && latencyRow != null) {
            // Latency is measured only on request and when this layout has the latency row.
            new ServerLatencyTask(this, latencyRow).execute();
        }
    }

    /** While connected the selection of the server in use comes back (ScreenActionRunnable case 25). */
    public boolean shouldRestoreSelection() {
        return isConnected();
    }

    /** The region page changed (PageChangeListener): its filter applies. */
    public void reloadPage() {
        // filtering_all is the default, so with no stored region every entry shows.
        applyFilter(prefs.getString("PKEY_10.1", getString(R.string.filtering_all)));
    }

    /** Hides or shows the predefined payloads (the custom payload editor replaces them). */
    public void setPredefinedPayloadsVisibility(int visibility) {
        findViewById(R.id.payload_list_wrapper).setVisibility(visibility);
    }

    /** The protocol (settings' vpn_proto) applies from the next connection. */
    public void onProtocolChanged() {
        addLog("Protocol: " + vpnPreferences.getString(getString(R.string.vpn_proto), getString(R.string.adaptive)), "", false, false);
        // The connection in use is not changed; only a notice appears while connected.
        if (isConnected()) {
            statusNotice.setText("Reconnect to use the new protocol");
            statusNotice.show();
        }
    }

    /** The snackbar's action: the connection status screen. */
    public void handleSnackbarAction() {
        // Has the same effect as tapping the status button, including the decoded host extra.
        navigationBar.getChildAt(1).performClick();
    }

    public void onServerSelected(int position) {
        if (position < 0 || position >= visibleServers.size()) {
            return;
        }
        JSONObject server = (JSONObject) visibleServers.get(position);
        // PKEY_4.1 is the place in the full list (the search may show fewer servers).
        int stored = prefs.getInt("PKEY_4.1", 2);
        // back is the stored server's place in the spinner's current list, or -1 when PKEY_4.1 is
        // out of range or the search hides that server; for example stored 5 found at visible
        // position 2 gives 2.
        int back = visibleServers.indexOf(stored >= 0 && stored < allServers.size() ? allServers.get(stored) : null);
        // A region header is not a server: the previous choice stays.
        if (server.optString("name").equals("GROUP")) {
            // Resetting only when back differs avoids reselecting the same item; with back at -1
            // the header stays selected.
            if (back >= 0 && back != position) {
                serverSpinner.setSelection(back);
            }
            return;
        }
        // A locked VIP server offers the VIP access instead.
        if (server.optBoolean("is_vip") && !AppHelper.hasNoAdsKey(this) && !AppHelper.hasPurchaseKey(this) && prefs.getLong("PKEY_25", 0) <= 0) {
            // Posted rather than shown at once, so the dialog opens after this selection callback
            // returns.
            new Handler(Looper.getMainLooper()).post(new ShowVipDialogTask(this, this, countVipServers(), 1));
            if (back >= 0 && back != position) {
                serverSpinner.setSelection(back);
            }
            return;
        }
        // JSONObject does not override equals, so indexOf matches by identity; this works because
        // visibleServers holds the same objects as allServers.
        int index = allServers.indexOf(server);
        boolean changed = stored != index;
        // The index joins the edit that storeServer returns, so the details and PKEY_4.1 are
        // written by one apply.
        storeServer(server).putInt("PKEY_4.1", index).apply();
        if (latencyRow != null) {
            new ServerLatencyTask(this, latencyRow).execute();
        }
        // A change while connected is only logged, with the badge; the live session stays on the
        // server it was started with.
        if (changed && isConnected()) {
            addLog("Server changed to " + server.optString("name"), "", true, false);
        }
    }

    public void onPayloadSelected(int position) {
        if (position < 0 || position >= payloads.size()) {
            return;
        }
        JSONObject payload = (JSONObject) payloads.get(position);
        if (payload.optString("name").equals("GROUP")) {
            // A header reverts to PKEY_5.1; the size check avoids selecting past the end of a list
            // that has shrunk.
            int stored = prefs.getInt("PKEY_5.1", 1);
            if (stored != position && stored < payloads.size()) {
                secondarySpinner.setSelection(stored);
            }
            return;
        }
        // PKEY_5.1 is a position in payloads, so after the country filter changes the list it may
        // point to another payload.
        prefs.edit().putInt("PKEY_5.1", position).apply();
    }

    public int countVipServers() {
        int count = 0;
        for (Object server : allServers) {
            if (((JSONObject) server).optBoolean("is_vip")) {
                count++;
            }
        }
        return count;
    }

    /** The search: the spinner keeps the matching servers and each match is listed to pick. */
    public void onSearchQueryChanged(String query) {
        // Locale.ROOT keeps case folding the same in every device language, such as a Turkish one.
        String needle = query.trim().toLowerCase(Locale.ROOT);
        visibleServers.clear();
        searchResults.removeAllViews();
        for (int i = 0; i < allServers.size(); i++) {
            JSONObject server = (JSONObject) allServers.get(i);
            String name = server.optString("name");
            boolean header = name.equals("GROUP");
            // An empty query brings back every entry, headers included, with no result rows;
            // otherwise headers are dropped and a match on name, code or tags adds both a spinner
            // entry and a result row.
            if (needle.isEmpty()) {
                visibleServers.add(server);
            } else if (!header && (name.toLowerCase(Locale.ROOT).contains(needle)
                    || server.optString("code").toLowerCase(Locale.ROOT).contains(needle)
                    || server.optString("tags").toLowerCase(Locale.ROOT).contains(needle))) {
                visibleServers.add(server);
                TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.search_result_item, searchResults, false);
                row.setText(name);
                // The row carries i, the index in allServers, not the position in visibleServers.
                row.setOnClickListener(new ServerClickListener(this, name, i, 0));
                searchResults.addView(row);
            }
        }
        searchResults.setVisibility(needle.isEmpty() ? View.GONE : View.VISIBLE);
        serverAdapter.notifyDataSetChanged();
    }

    /** Picks a server found by the search: the full list comes back with it selected. */
    public void selectServer(int serverId, int serverType, String serverName) {
        searchInput.setText("");
        if (serverId >= 0 && serverId < allServers.size()) {
            // serverId is an allServers index used as a spinner position, which points at the same
            // server only when visibleServers holds the full list.
            serverSpinner.setSelection(serverId);
            // onServerSelected is called directly as well, so the choice is stored even if the
            // spinner reports no change.
            onServerSelected(serverId);
        }
        searchResults.setVisibility(View.GONE);
        addLog("Selected " + serverName, "", false, false);
    }

    /** The region filter (PKEY_10.1): "ALL" or a region keeps its servers and headers. */
    public void applyFilter(String region) {
        visibleServers.clear();
        // current holds the region of the latest header seen; entries before the first header have
        // region "" and show only under filtering_all.
        String current = "";
        for (Object item : allServers) {
            JSONObject server = (JSONObject) item;
            if (server.optString("name").equals("GROUP")) {
                // A header's type names its region, and the header itself is kept along with its
                // servers.
                current = server.optString("type");
            }
            if (region.equals(getString(R.string.filtering_all)) || region.equalsIgnoreCase(current)) {
                visibleServers.add(server);
            }
        }
        serverAdapter.notifyDataSetChanged();
    }

    // ---- connecting ----

    public void onConnectClicked() {
        // While connected or connecting, the button asks before disconnecting;
        // DialogActionListener 9 handles the yes.
        if (isConnected() || connecting) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.disconnect)
                    .setMessage(R.string.disconnect_question)
                    .setPositiveButton(R.string.yes_btn, new DialogActionListener(this, 9))
                    .setNegativeButton(R.string.cancel_btn, null)
                    .show();
            return;
        }
        Intent prepare = VpnService.prepare(this);
        if (prepare != null) {
            // Request code 1 returns the grant to onActivityResult, which then goes on with
            // onPositiveAction().
            startActivityForResult(prepare, 1);
        } else {
            onPositiveAction();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            onPositiveAction();
        }
    }

    /**
     * Connects to the selected server with the selected payload: the server's config, plus the
     * HTTP proxy lines of a proxied payload (AppHelper.buildProxyConfig), and the account.
     */
    public void onPositiveAction() {
        int position = serverSpinner.getSelectedItemPosition();
        // The spinner position indexes visibleServers; out of range or a header gives the
        // no-server status and no connection.
        if (position < 0 || position >= visibleServers.size() || ((JSONObject) visibleServers.get(position)).optString("name").equals("GROUP")) {
            setStatus(getString(R.string.no_server_selected), false, true);
            return;
        }
        JSONObject server = (JSONObject) visibleServers.get(position);
        int payloadPosition = secondarySpinner.getSelectedItemPosition();
        // Without a valid payload selection an empty object stands in, so the optString reads
        // below give "".
        JSONObject payload = payloadPosition >= 0 && payloadPosition < payloads.size() ? (JSONObject) payloads.get(payloadPosition) : new JSONObject();
        String config = CryptoUtil.decode(server.optString("configuration"));
        if (config == null || config.isEmpty()) {
            setStatus("", false, true);
            addLog("No configuration for " + server.optString("name"), "", true, true);
            return;
        }
        String method = payload.optString("method");
        // The custom payload counts only while its editor is visible.
        String custom = customPayloadInput.getVisibility() == View.VISIBLE ? customPayloadInput.getText().toString().trim() : "";
        if (!custom.isEmpty()) {
            // A custom payload replaces the chosen one and is kept for the session.
            prefs.edit().putString(getString(R.string.custom_payload_sess), custom).apply();
            payload = new JSONObject();
            // The custom text goes to buildProxyConfig as HTTP_PROXY with the server's decoded
            // r_ip and its r_port.
            config = config + AppHelper.buildProxyConfig("HTTP_PROXY", custom, "", CryptoUtil.decode(server.optString("r_ip")), server.optString("r_port"));
        }
        String payloadHost = payload.has("host") ? CryptoUtil.decode(payload.optString("host")) : null;
        // Proxy lines are added only for a real payload that is not DIRECT and has a host; after a
        // custom payload, payload is empty, so this step is skipped.
        if (!payload.optString("name").equals("GROUP") && !payload.optString("network_code").equalsIgnoreCase("DIRECT")
                && payloadHost != null && !payloadHost.isEmpty()) {
            String special = CryptoUtil.decode(payload.optString("special_host"));
            config = config + AppHelper.buildProxyConfig(method, payloadHost, special, CryptoUtil.decode(server.optString("r_ip")), server.optString("r_port"));
        }
        EditText userInput = findViewById(R.id.vpn_user);
        EditText passInput = findViewById(R.id.vpn_pass);
        boolean defaultAccount = ((CheckBox) findViewById(R.id.use_default_auth)).isChecked();
        // With the default account, VIP servers use vun and vpwd and others un and pwd; with it
        // off, the typed fields are sent and saved under vpn_user and vpn_pass.
        String user = defaultAccount ? prefs.getString(server.optBoolean("is_vip") ? "vun" : "un", "") : userInput.getText().toString();
        String pass = defaultAccount ? prefs.getString(server.optBoolean("is_vip") ? "vpwd" : "pwd", "") : passInput.getText().toString();
        // PKEY_28 keeps the decoded server address for the other screens.
        prefs.edit().putString("PKEY_28", CryptoUtil.decode(server.optString("s_ip"))).apply();
        if (!defaultAccount) {
            prefs.edit().putString(getString(R.string.vpn_user), user).putString(getString(R.string.vpn_pass), pass).apply();
        }
        Intent connect = new Intent(this, OpenVPNService.class).setAction("net.alrolin.openvpn.CONNECT")
                .putExtra("net.alrolin.openvpn.CONFIG", config)
                .putExtra("net.alrolin.openvpn.PROFILE", server.optString("name"))
                .putExtra("net.alrolin.openvpn.TYPE", server.optString("type"))
                .putExtra("net.alrolin.openvpn.USERNAME", user)
                .putExtra("net.alrolin.openvpn.PASSWORD", pass);
        String proto = vpnPreferences.getString(getString(R.string.vpn_proto), getString(R.string.adaptive));
        // Only TCP or UDP is sent, lower-cased; adaptive or any other value leaves the protocol to
        // the service.
        if (proto.equals(getString(R.string.protocol_tcp)) || proto.equals(getString(R.string.protocol_udp))) {
            connect.putExtra("net.alrolin.openvpn.PROTO", proto.toLowerCase(Locale.ROOT));
        }
        // connecting is set before refreshConnectionState, so the button already shows the close
        // icon and the idle text is not restored.
        connecting = true;
        setStatus("Connecting to " + server.optString("name") + "...", true, false);
        addLog("Connecting to <b>" + server.optString("name") + "</b>", payload.optString("name").isEmpty() ? "" : " via " + payload.optString("name"), true, false);
        refreshConnectionState();
        startService(connect);
    }

    /** Stops the VPN; message, when given and shown, is told to the user. */
    public void stopVpn(String message, boolean notifyClients, boolean showMessage) {
        connecting = false;
        AppHelper.disconnectVpn(this, true);
        // DisconnectTask gets 1 when there is no message and 0 when there is one; runOnUiThread
        // runs it at once on the main thread and posts it otherwise.
        runOnUiThread(new DisconnectTask(this, notifyClients, message == null || message.isEmpty() ? 1 : 0));
        if (showMessage && message != null && !message.isEmpty()) {
            statusNotice.setText(message);
            statusNotice.show();
        }
    }

    @Override
    public void onBound() {
        refreshConnectionState();
    }

    @Override
    public void onStatusChanged(OpenVPNService.EventMsg status) {
        // Only events of priority 1 or more, or errors, reach the log; errors are coloured red and
        // others set in bold.
        if (status.priority >= 1 || status.error) {
            addLog((status.error ? "<span style='color: #EF484B'>" : "<b>") + status.name + (status.error ? "</span>" : "</b>"), status.info == null || status.info.isEmpty() ? "" : " " + status.info, status.error, false);
        }
        if (status.name.equals("CONNECTED") || status.name.equals("RESUME")) {
            connecting = false;
            setStatus(getString(R.string.connected), false, false);
            refreshConnectionState();
            // Internet through the tunnel, then the connection's markers (ScreenActionRunnable case 24).
            new NetworkTask(this, this, 4).execute();
        } else if (status.name.equals("DISCONNECTED") || status.error) {
            // An attempt that ends clears connecting, so the following refreshConnectionState
            // treats the screen as idle.
            if (connecting || status.error) {
                connecting = false;
                setStatus(status.error ? status.name : "", false, true);
            }
            refreshConnectionState();
        } else if (connecting) {
            // Intermediate states while connecting show with an ellipsis and the spinner, so WAIT
            // appears as WAIT....
            setStatus(status.name + "...", true, false);
        }
    }

    @Override
    public void onLogLine(LogMessage line) {
        addLog(line.text, "", false, false);
    }

    /** Status line: inProgress shows the spinner, stopped returns to the idle text. */
    public void setStatus(String text, boolean inProgress, boolean stopped) {
        // Empty text falls back to disconnected when stopped and to connected otherwise.
        statusText.setText(text.isEmpty() ? getString(stopped ? R.string.disconnected : R.string.connected) : text);
        statusProgress.setVisibility(inProgress ? View.VISIBLE : View.GONE);
    }

    /** A log line; notify marks the logs button, error colours the line. */
    public void addLog(String message, String detail, boolean notify, boolean error) {
        if (logDispatcher == null) {
            // Before onCreate has made the dispatcher, log lines are dropped.
            return;
        }
        String text = message + detail;
        // The dispatcher takes HTML, so error lines are wrapped in a red span.
        logDispatcher.appendLog(error ? "<span style='color: #EF484B'>" + text + "</span>" : text);
        if (notify && logsBadge != null) {
            logsBadge.setVisibility(View.VISIBLE);
        }
    }

    public void onVpnStopped() {
        connecting = false;
        // The pending tick is removed so the stats loop stops reposting itself.
        statsHandler.removeCallbacks(statsRunnable);
        trafficText.setText("");
        refreshConnectionState();
    }

    /** The connect button and the stats follow the service's state. */
    public void refreshConnectionState() {
        boolean connected = isConnected();
        connectButton.setImageResource(connected || connecting ? R.drawable.ic_close : R.drawable.ic_power_on);
        // Removing before posting leaves at most one tick queued by this call; while connected the
        // loop restarts at once.
        statsHandler.removeCallbacks(statsRunnable);
        if (connected) {
            statsHandler.post(statsRunnable);
        } else if (!connecting) {
            statusText.setText(R.string.disconnected);
            statusProgress.setVisibility(View.GONE);
        }
    }

    public void updateStats() {
        TrafficCounters counters = getTrafficCounters();
        trafficText.setText("\u2193 " + AppHelper.formatBytes(counters.bytesIn) + "  \u2191 " + AppHelper.formatBytes(counters.bytesOut) + "  " + AppHelper.formatDurationHms(counters.durationMillis / 1000));
        // Reposting at the end gives one tick per second until removeCallbacks; the duration is
        // shown in whole seconds.
        statsHandler.postDelayed(statsRunnable, 1000);
    }

    /** The service's connection info (server, address) for the adblock check of ScreenActionRunnable case 24. */
    public String getConnectionInfo() {
        OpenVPNService.EventMsg last = vpnService != null ? vpnService.lastEvent : null;
        // Empty when unbound or when the last event has no info.
        return last != null && last.info != null ? last.info : "";
    }

    /** Back from another screen: the lists are read again (settings may have changed them). */
    @Override
    public void onRestart() {
        super.onRestart();
        // Runs on each return to this screen, not on its first start.
        new UiThreadCallback(this).execute();
    }

    // ---- OTA import ----

    public void showImportDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_import_config, null);
        // The listener's first field is the private key (required), the second the custom name.
        EditText key = view.findViewById(R.id.import_key);
        EditText name = view.findViewById(R.id.import_name);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.import_config)
                .setView(view)
                .setPositiveButton(R.string.import_btn, null)
                .setNegativeButton(R.string.cancel_btn, null)
                .create();
        dialog.show();
        // The listener is set after show(), since getButton gives the button only then; with its
        // own listener the button no longer closes the dialog by itself.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new AddItemClickListener(dialog, key, name, this));
    }

    // ---- startup, VIP, tutorial ----

    public void showWhatsNew() {
        JSONObject resource = ResourceDatabase.getResourceByType(getString(R.string.resources_server));
        String changelog = resource != null ? resource.optString("changelog") : "";
        // An empty or literal null changelog shows the app name; the dialog cannot be cancelled,
        // so it closes through OK and its listener.
        new AlertDialog.Builder(this)
                .setTitle("What's new in " + AppHelper.getVersionName(this))
                .setMessage(Html.fromHtml(changelog.isEmpty() || changelog.equals("null") ? getString(R.string.app_name) : changelog))
                .setPositiveButton(R.string.okay_btn, new PrefResetClickListener(this, this, true))
                .setCancelable(false)
                .show();
    }

    /**
     * After the changelog: the tutorial while it is pending (PKEY_3, it starts on the tier panel),
     * else one of the hints that are shown a few times, and the VIP offer once a day.
     */
    public void continueStartup() {
        // While PKEY_3 is true the tutorial takes over, and the hints and the VIP offer wait for a
        // later start.
        if (prefs.getBoolean("PKEY_3", true)) {
            showTierPanel(true);
            // View.post runs the first step after the current message, once the tier panel is
            // shown.
            navigationBar.post(() -> new TutorialStepListener(this, 0).onDismiss());
            return;
        }
        // Each hint has a counter starting at 3; the country hint wins when its entry is visible,
        // and at most one hint is shown per start.
        if (countryResourcesView.getVisibility() == View.VISIBLE && prefs.getInt("PKEY_24", 3) > 0) {
            showHint(countryResourcesView, "Navigate resources<br/>across various countries", new DialogResultHandler(2, this, true));
        } else if (prefs.getInt("PKEY_23", 3) > 0) {
            showHint(serverSpinner, "<b>\u21bb</b> Swipe down to refresh the servers", new DialogResultHandler(1, this, true));
        }
        int vip = countVipServers();
        // The first eight characters of getHourStamp serve as the day key; the offer is skipped
        // when the stored value starts with it.
        String today = AppHelper.getHourStamp().substring(0, 8);
        if (vip > 0 && !AppHelper.hasNoAdsKey(this) && !AppHelper.hasPurchaseKey(this)
                && !prefs.getString(getString(R.string.never_show_vip_prompt_pager), "").startsWith(today)) {
            // Shown 1.5 s after startup, and only when VIP servers exist and no no-ads or purchase
            // key is held.
            new Handler(Looper.getMainLooper()).postDelayed(new ShowVipDialogTask(this, this, vip, 2), 1500);
        }
    }

    /** A hint bubble; its dismissal is counted by the handler (DialogResultHandler 1 and 2). */
    public void showHint(View anchor, String html, PopupWindow.OnDismissListener onDismiss) {
        anchor.post(() -> {
            TetheringPopup popup = new TetheringPopup(this, anchor);
            // Every popup of this screen uses gravity 2 and dismissMode 2.
            popup.gravity = 2;
            popup.dismissMode = 2;
            popup.setContentSpan((Spannable) Html.fromHtml(html));
            popup.listener = onDismiss;
            popup.show();
        });
    }

    public void openVipPage() {
        startActivity(new Intent(this, VIPAccessControlActivity.class));
    }

    public void showTierPanel(boolean show) {
        tierPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            ((TextView) findViewById(R.id.tier_details)).setText(AppHelper.hasProKey(this) ? "PRO" : AppHelper.hasNoAdsKey(this) || AppHelper.hasPurchaseKey(this) ? "VIP" : "FREE");
        } else if (prefs.getBoolean("PKEY_3", true)) {
            showServerTutorial();
        }
    }

    public void showOptionsPanel(boolean show) {
        optionsPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            // Closing the options panel ends the tutorial by clearing PKEY_3.
            hideOptionsTutorial();
        }
    }

    public void hideOptionsTutorial() {
        prefs.edit().putBoolean("PKEY_3", false).apply();
    }

    public void showServerTutorial() {
        TetheringPopup popup = new TetheringPopup(this, serverSpinner);
        popup.gravity = 2;
        popup.dismissMode = 2;
        popup.setTitle("SERVERS");
        popup.setContentSpan((Spannable) Html.fromHtml("Choose the server<br/>to connect to"));
        // Then the server load (9), the payloads (continueTutorial) and the rest of the chain.
        popup.listener = new TutorialStepListener(this, 9);
        popup.show();
    }

    public void continueTutorial() {
        new TutorialStepListener(this, 1).onDismiss();
    }

    public void showSettingsTutorial() {
        new TutorialStepListener(this, 4).onDismiss();
    }

    public void showStatusTutorial() {
        new TutorialStepListener(this, 5).onDismiss();
    }

    /** Ends the tutorial; with countries it first points at the country resources. */
    public void finishTutorial(boolean showCountries) {
        if (showCountries) {
            // Runs DialogResultHandler 2 directly, as if its hint had been dismissed; PKEY_3 is
            // not cleared on this path.
            new DialogResultHandler(2, this, false).onDismiss();
            return;
        }
        prefs.edit().putBoolean("PKEY_3", false).apply();
    }

    public void handleDrawerOpened() {
        logsBadge.setVisibility(View.GONE);
    }

    public void showCountryResources() {
        View content = getLayoutInflater().inflate(R.layout.popup_country_resources, null);
        PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.showAtLocation(countryResourcesView, android.view.Gravity.CENTER, 0, 0);
        // The popup is shown first and the open window is then handed to BackgroundTask2 kind 4.
        new BackgroundTask2(this, this, window, 4).execute();
    }

    // ---- ads ----

    /** Ads may be requested: the SDK starts, then the banner and the interstitial load. */
    @Override
    public void onReady() {
        MobileAds.a(this, new app.ui3.ActionDispatcher(2));
        // The banner loader 0 is posted each time; the interstitial loader is removed before it is
        // posted, so repeated calls queue it only once.
        adHandler.post(new LifecycleAdLoader(this, 0));
        adHandler.removeCallbacks(adReloadTask);
        adHandler.post(adReloadTask);
    }

    /** Whether a closed interstitial should reload the lists (set while they changed). */
    public boolean shouldRefresh() {
        return pendingRefresh;
    }

    public void refresh(boolean restore) {
        // Cleared before the reload, so the lists are not reloaded a second time for the same
        // change.
        pendingRefresh = false;
        // Servers and payloads are both read again; restore decides whether the stored selections
        // come back.
        reloadServers(true, true, restore, false);
    }

    /** Leaving shows the interstitial first when one is loaded; the screen closes after it. */
    @Override
    public void onBackPressed() {
        // An open log drawer takes the back press first.
        if (drawerLayout.isDrawerOpen(findViewById(R.id.logs_drawer))) {
            drawerLayout.closeDrawers();
            return;
        }
        if (loadedInterstitial != null) {
            loadedInterstitial.show(this);
            // The finisher is posted after show(), so it runs once the current message has ended.
            adHandler.post(new ActivityFinisher(this, this, 0));
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // All three handlers are emptied, so no queued task touches the screen after it is
        // destroyed; loadedInterstitial and logDispatcher are static and outlive it.
        statsHandler.removeCallbacks(statsRunnable);
        hostCheckHandler.removeCallbacksAndMessages(null);
        adHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
