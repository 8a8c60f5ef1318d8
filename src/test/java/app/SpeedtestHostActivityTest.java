/*
 * Robolectric tests of SpeedtestHostActivity, which looks up the device location, lists the stored
 * speedtest hosts nearest first, and opens a chosen host's page in WebscreenActivity. setUp writes
 * one encrypted RAW_SERVER row with four hosts, each page URL encrypted separately. open passes a
 * selected server as a JSON extra and waits until the main content shows. The first test follows
 * the list into the web screen; the second forces a 503 on the lookup and expects no list, and
 * tearDown clears that override so it cannot fail other tests.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import app.maps.CryptoUtil;
import app.ui3.ResourceDatabase;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import xyz.dorlevex.app.R;

/** The speedtest hosts and the web screen they open. */
@RunWith(RobolectricTestRunner.class)
public class SpeedtestHostActivityTest {
    /**
     * The host list and each page are encrypted with this key under different IVs, so reading a
     * page takes two decryptions.
     */
    private static final String RESOURCE_KEY = "YOUR_ENCRYPTION_KEY";

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The looked-up location is the stand-in's Manila (127.0.0.1); the hosts are stored far-first.
        JSONArray hosts = new JSONArray()
                .put(host("US", "United States", "34.0522", "-118.2437", "https://la.example/test", false))
                .put(host("JP", "Japan", "35.6895", "139.6917", "https://tokyo.example/test", false))
                .put(host("PH", "Philippines (config)", "14.60", "120.98", "https://config.example/test", true))
                .put(host("SG", "Singapore", "1.2897", "103.8501", "https://sg.example/test", false));
        new ResourceDatabase(context);
        // Deleting first leaves this as the only RAW_SERVER row.
        ResourceDatabase.deleteByType("RAW_SERVER");
        ContentValues row = new ContentValues();
        row.put("type", "RAW_SERVER");
        row.put("data", CryptoUtil.encrypt(RESOURCE_KEY, "0123456789abcdef", hosts.toString()));
        ResourceDatabase.database.insert("resources", null, row);
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.status./json");
    }

    private static JSONObject host(String code, String country, String lat, String lon, String page, boolean config) throws Exception {
        return new JSONObject().put("code", code).put("country", country).put("isp", country + " ISP")
                .put("latitude", lat).put("longitude", lon).put("is_config", config)
                .put("speedtest_page", CryptoUtil.encrypt(RESOURCE_KEY, "fedcba9876543210", page));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // idle runs only what is already due, without moving the clock, so the wait relies on
            // the real sleep for background threads to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private SpeedtestHostActivity open() throws Exception {
        // The keys come from string resources so they match what the activity reads; the server
        // name and type are later carried into the web screen's query.
        JSONObject selected = new JSONObject().put(context.getString(R.string.server), "Manila 1").put("type", "ASIA")
                .put(context.getString(R.string.flag), "PH").put(context.getString(R.string.package_name), "FREE")
                .put(context.getString(R.string.ad_free), "false").put("is_private", "false")
                .put("is_vip", "false").put("is_gaming", "false").put("is_torrent", "true");
        Intent intent = new Intent(context, SpeedtestHostActivity.class).putExtra("data", selected.toString());
        SpeedtestHostActivity activity = Robolectric.buildActivity(SpeedtestHostActivity.class, intent).setup().get();
        // Both tests rely on mainContent showing once the lookup has answered, whether it
        // succeeded or failed.
        await(() -> activity.mainContent.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void listsHostsNearestFirstAndOpensTheChosenHostsPage() throws Exception {
        SpeedtestHostActivity activity = open();

        // Four hosts are stored but only three are listed, because the is_config host is left out.
        assertEquals(3, activity.servers.size());
        // Distance from the looked-up location decides the order, so the far-first storage order
        // ends up reversed.
        String[] order = {"Singapore", "Japan", "United States"};
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], new JSONObject((String) activity.servers.get(i)).getString("country"));
        }
        assertEquals(3, activity.serverListView.getAdapter().getCount());
        // The empty view ends with the looked-up country.
        assertTrue(activity.emptyView.getText().toString().endsWith("Philippines"));
        // Manila to Singapore is about 2,390 km.
        View nearest = activity.serverListView.getAdapter().getView(0, null, activity.serverListView);
        // The distance is shown as whole kilometres followed by KM.
        assertEquals("2394KM", ((TextView) nearest.findViewById(R.id.text3)).getText().toString());

        // Clicking row 0 picks Singapore, the nearest host.
        activity.serverListView.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebscreenActivity.class.getName(), next.getComponent().getClassName());
        JSONObject data = new JSONObject(next.getStringExtra("data"));
        // The page arrives decrypted, and the selected server's fields travel with it.
        assertEquals("https://sg.example/test", data.getString("page"));
        assertEquals("Manila 1", data.getString(context.getString(R.string.server)));

        WebscreenActivity web = Robolectric.buildActivity(WebscreenActivity.class, next).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.main_content)).getLastLoadedUrl();
        // The web screen appends the selected server's name and type as query parameters.
        assertTrue(url, url.startsWith("https://sg.example/test?server=Manila 1&server_type=ASIA"));
        assertEquals(context.getString(R.string.speedtest), web.pageTitle);
    }

    @Test
    public void failedLookupShowsTheEmptyListWithoutHosts() throws Exception {
        System.setProperty("stub.status./json", "503");
        SpeedtestHostActivity activity = open();

        assertEquals(View.GONE, activity.progressBar.getVisibility());
        // After a failed lookup, servers stays null and no adapter is set.
        assertNull(activity.servers);
        assertNull(activity.serverListView.getAdapter());
    }
}
