/*
 * Shows a web page in a WebView under a titled toolbar, with a bottom banner ad unless ads are
 * off. The launching intent supplies title, url and data. A non-empty url is loaded as is, while
 * an empty one means a speed-test address built from the JSON in data, with its base chosen by the
 * tester stored under PKEY_19. The options menu adapts to which case is shown. Its tester, host
 * and refresh items restart this activity or open SpeedtestHostActivity and then finish, so the
 * page is rebuilt from fresh extras rather than changed in place.
 */
package app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.ads.WebscreenPageClient;
import com.google.android.gms.internal.ads.WebscreenChromeClient;

import base.BaseActivity;

import app.ui3.ActionDispatcher;
import app.ui3.WebLongClickListener;

import net.alrolin.openvpn.OpenVPNExpertClientActivity;

import org.json.JSONException;
import org.json.JSONObject;

import helpers.ServiceHelper;

import xyz.dorlevex.app.R;

public class WebscreenActivity extends BaseActivity {
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public ProgressBar progressBar;
    public String pageUrl;
    public String pageTitle;
    public String pageData;
    public String targetUrl;
    public TextView siteLink;

    public static final int DEFAULT_CODE = 0;

    static {
        // Loads the native keys library once, when the class is first initialised.
        System.loadLibrary("keys");
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(AppHelper.getOrientationPreference(this));
        setContentView(R.layout.activity_webscreen);
        final var webView = (WebView) findViewById(R.id.main_content);

        final var intent = getIntent();
        pageTitle = intent.getStringExtra("title");
        pageUrl = intent.getStringExtra("url");
        pageData = intent.getStringExtra("data");
        // The title and url extras are required here: pageTitle now and pageUrl below are
        // dereferenced without null checks.
        final boolean isLeaderboardsPage = pageTitle.equals(getString(R.string.vip_leaderboards_page));

        MobileAds.a(this, new ActionDispatcher(0));
        final var adsLayout = (FrameLayout) findViewById(R.id.ads_wrapper);
        var adViewBanner = new AdView(this);
        adViewBanner.setAdUnitId(getString(R.string.bottom_banner_ad_unit_id));
        adsLayout.addView(adViewBanner);

        // On the leaderboards page or with the no-ads key, the banner and its container are hidden
        // and the WebView's padding is cleared; otherwise ServiceHelper loads the banner.
        if (AppHelper.hasNoAdsKey(this) || isLeaderboardsPage) {
            adViewBanner.setVisibility(View.GONE);
            webView.setPadding(0, 0, 0, 0);
            adsLayout.setVisibility(View.GONE);
        } else ServiceHelper.loadBannerAd(this, adViewBanner, adsLayout, true);

        preferences = AppHelper.getEncryptedPreferences(this);
        // Kept as a field so the menu handlers can write PKEY_18 and PKEY_19 with the same editor.
        preferencesEditor = preferences.edit();

        siteLink = (TextView) findViewById(R.id.sitelink);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        final var webViewClient = new WebscreenPageClient(2, this);
        webView.setWebViewClient(webViewClient);

        if (pageUrl.isEmpty()) {
            try {
                // A null data extra becomes an empty string, which JSONObject rejects; that
                // JSONException, like any missing key below, is caught and leaves targetUrl unset.
                final var jsonData = new JSONObject((pageData == null) ? "" : pageData);

                final String pingServer;

                // PKEY_19 falls back to the default tester when absent. Only an exact match with
                // the alternative tester value selects its fixed title and URL; otherwise the base
                // comes from the JSON entry named by R.string.page.
                if (preferences.getString("PKEY_19", getString(R.string.speedtest_tester_default)).equals(getString(R.string.speedtest_tester_ookla))) {
                    pageTitle = getString(R.string.speedtest_ookla_title);
                    pingServer = getString(R.string.dorlevex_speedtest_url);
                } else {
                    pageTitle = getString(R.string.speedtest);
                    pingServer = jsonData.getString(getString(R.string.page));
                }

                // Each parameter name from resources is followed directly by its JSON value in a
                // fixed order: server, type, flag, package name, ad free, private, VIP, gaming,
                // torrent. With base B, prefixes P1 and P2, server value s and type value t, the
                // result starts B + P1 + s + P2 + t and continues likewise.
                final var defaultSpeedtestWebsiteParams = getString(R.string.param_init_server) + jsonData
                        .getString(getString(R.string.server)) + getString(R.string.param_server_type) + jsonData
                        .getString("type") + getString(R.string.param_flag) + jsonData.getString(getString(R.string.flag)) + getString(R.string.param_package) + jsonData
                        .getString(getString(R.string.package_name)) + getString(R.string.param_ad_free) + jsonData
                        .getString(getString(R.string.ad_free)) + getString(R.string.param_is_private) + jsonData
                        .getString("is_private") + getString(R.string.param_vip) + jsonData
                        .getString("is_vip") + getString(R.string.param_gaming) + jsonData
                        .getString("is_gaming") + getString(R.string.param_torrent) + jsonData
                        .getString("is_torrent");

                targetUrl = pingServer + defaultSpeedtestWebsiteParams;
            } catch (JSONException ex) {/*Do nothing*/}
        } else targetUrl = pageUrl;

        final var myToolbar = (Toolbar) findViewById(R.id.toolbarwebview);
        myToolbar.setTitle(pageTitle);
        setSupportActionBar(myToolbar);
        myToolbar.setNavigationOnClickListener((final var _v) -> onBackPressed());

        final var webChromeClient = new WebscreenChromeClient(this);
        webView.setWebChromeClient(webChromeClient);

        // JavaScript is enabled for every page shown here, whether it came from url or was built
        // from data.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(targetUrl);
        webView.setOnLongClickListener(new WebLongClickListener());

        // Long-press and its haptic feedback are both turned off, on top of the long-click
        // listener just set.
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
        OpenVPNExpertClientActivity.setupActivity(this);
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.webscreen_menu, menu);

        // A plain url page hides the host and tester items. A speed-test page checks the item
        // matching PKEY_19, and the alternative tester also hides change-host. A stored value
        // matching neither leaves both unchecked.
        if (!pageUrl.isEmpty()) {
            menu.findItem(R.id.menu_change_host).setVisible(false);
            menu.findItem(R.id.menu_speedtest_tester).setVisible(false);
        } else {
            if (preferences.getString("PKEY_19", getString(R.string.speedtest_tester_default)).equals(getString(R.string.speedtest_tester_default))) {
                menu.findItem(R.id.menu_speedtest_tester_default).setChecked(true);
            } else if (preferences.getString("PKEY_19", getString(R.string.speedtest_tester_default)).equals(getString(R.string.speedtest_tester_ookla))) {
                menu.findItem(R.id.menu_change_host).setVisible(false);
                menu.findItem(R.id.menu_filter_speedtest_tester_ookla).setChecked(true);
            }
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        final var intent = new Intent(this, WebscreenActivity.class);
        final int itemId = item.getItemId();

        if (itemId == R.id.menu_speedtest_tester) {
            // PKEY_18 starts true, so the hint toast appears only the first time this item is
            // chosen; later taps do nothing here.
            if(preferences.getBoolean("PKEY_18", true)){
                preferencesEditor.putBoolean("PKEY_18", false).apply();
                Toast.makeText(this, R.string.choose_speedtest_tester, Toast.LENGTH_LONG).show();
            }
        } else if (itemId == R.id.menu_change_host) {
            if(AppHelper.isNetworkConnected(this)){
                final var intentSpeedtestHost = new Intent(getBaseContext(), SpeedtestHostActivity.class);
                // Passes the JSON data on and finishes, so the host screen replaces this one
                // instead of stacking above it.
                intentSpeedtestHost.putExtra(getString(R.string.web_data), pageData);
                startActivity(intentSpeedtestHost);
                finish();
            } else Toast.makeText(this, getString(R.string.error_connection_msg), Toast.LENGTH_LONG).show();
        } else if (itemId == R.id.menu_speedtest_tester_default) {
            if(AppHelper.isNetworkConnected(this)){
                // The stored tester is compared with the item's title in upper case, and only a
                // difference triggers the switch. Both tester items relaunch with an empty url, so
                // the new instance takes the speed-test branch with the same data.
                if (!preferences.getString("PKEY_19", getString(R.string.speedtest_tester_default)).equals(item.toString().toUpperCase())) {
                    preferencesEditor.putString("PKEY_19", getString(R.string.speedtest_tester_default)).apply();
                    item.setChecked(true);
                    // These extra names come from string resources while onCreate reads title, url
                    // and data literally, so the relaunched screen finds them only when the
                    // resources hold those names.
                    intent.putExtra(getString(R.string.web_title), getString(R.string.speedtest));
                    intent.putExtra(getString(R.string.web_url), "");
                    intent.putExtra(getString(R.string.web_data), pageData);
                    startActivity(intent);
                    finish();
                }
            } else Toast.makeText(this, getString(R.string.error_connection_msg), Toast.LENGTH_LONG).show();
        } else if (itemId == R.id.menu_filter_speedtest_tester_ookla) {
            if(AppHelper.isNetworkConnected(this)){
                if (!preferences.getString("PKEY_19", getString(R.string.speedtest_tester_default)).equals(item.toString().toUpperCase())) {
                    preferencesEditor.putString("PKEY_19", getString(R.string.speedtest_tester_ookla)).apply();
                    item.setChecked(true);
                    intent.putExtra(getString(R.string.web_title), getString(R.string.speedtest_ookla_title));
                    intent.putExtra(getString(R.string.web_url), "");
                    intent.putExtra(getString(R.string.web_data), pageData);
                    startActivity(intent);
                    finish();
                }
            } else Toast.makeText(this, getString(R.string.error_connection_msg), Toast.LENGTH_LONG).show();
        } else if (itemId == R.id.menu_refresh) {
            if(AppHelper.isNetworkConnected(this)){
                // Refresh recreates this activity with the same three extras; the no-animation
                // flag and overridePendingTransition(0, 0) keep the swap from showing a
                // transition.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                overridePendingTransition(0, 0);
                intent.putExtra(getString(R.string.web_title), pageTitle);
                intent.putExtra(getString(R.string.web_url), pageUrl);
                intent.putExtra(getString(R.string.web_data), pageData);
                startActivity(intent);
                finish();
            } else Toast.makeText(this, getString(R.string.error_connection_msg), Toast.LENGTH_LONG).show();
        }
        // Every item, handled above or not, still returns the superclass result.
        return super.onOptionsItemSelected(item);
    }
}
