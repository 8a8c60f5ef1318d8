/*
 * Lists speed-test hosts, ordered by distance from the user, for the user to pick. onCreate starts
 * a NetworkTask2 with a JSON object of field names. loadServers takes the user's latitude and
 * longitude, reads the stored server resource, decodes it, keeps the entries that are not config
 * servers and binds them to the list view. The "data" extra is kept in serverData and handed on
 * when the refresh menu restarts the screen.
 */
package app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;

import com.google.android.material.datepicker.ScreenClickListener;

import app.maps.CryptoUtil;

import java.util.ArrayList;
import java.util.Collections;

import net.alrolin.openvpn.OpenVPNExpertClientActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui3.DistanceComparator;
import app.ui3.NetworkTask2;
import app.ui3.ResourceDatabase;
import app.ui3.ServerSpinnerAdapter;
import app.ui3.SpeedtestItemClickListener;

import xyz.dorlevex.app.R;

public class SpeedtestHostActivity extends BaseActivity {
    public ArrayList servers;
    public ListView serverListView;
    public String serverData;
    public ProgressBar progressBar;
    public LinearLayout mainContent;
    public TextView emptyView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(AppHelper.getOrientationPreference(this));
        setContentView(R.layout.activity_speedtest_server);
        AppHelper.setKeepScreenOn(this, true);

        serverListView = findViewById(R.id.speedtest_servers_listview);

        Toolbar topToolbar = findViewById(R.id.toolbar_speedtest_servers);
        topToolbar.setTitle("Select Host");
        setSupportActionBar(topToolbar);
        topToolbar.setNavigationOnClickListener(new ScreenClickListener(19, this));

        Intent intent = getIntent();
        // Kept so the refresh action can pass the same value to the restarted screen.
        serverData = intent.getStringExtra("data");

        progressBar = findViewById(R.id.progressBar);
        mainContent = findViewById(R.id.main_content);
        emptyView = findViewById(R.id.emptyList);

        // JSONObject.put only throws for a null key or a non-finite number, so with these constant
        // strings the empty catch is not reached.
        JSONObject params = new JSONObject();
        try {
            params.put("country", "country");
            params.put("code", "countryCode");
            params.put("location", "");
            params.put("latitude", "lat");
            params.put("longitude", "lon");
            // Each value is a name string, such as "lat" under "latitude", and "location" is
            // empty.
            NetworkTask2 networkTask = new NetworkTask2(this, this, params);
            networkTask.execute();
        } catch (JSONException e) {}

        OpenVPNExpertClientActivity.setupActivity(this);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.refresh_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_refresh) {
            // Refresh starts a new instance without animation and finishes this one, so the host
            // list is loaded again from scratch.
            Intent intent = new Intent(this, SpeedtestHostActivity.class);
            if (AppHelper.isNetworkConnected(this)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                overridePendingTransition(0, 0);
                // serverData is passed under the key read from R.string.web_data.
                intent.putExtra(getString(R.string.web_data), serverData);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, getString(R.string.error_connection_msg), Toast.LENGTH_LONG).show();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds browser.servers from scratch on each call, storing each kept host as its JSON text.
     */
    public static void loadServers(SpeedtestHostActivity browser, Double userLatitude, Double userLongitude) {
        // Initialize the resource manager
        ResourceDatabase dbHelper = new ResourceDatabase(browser);
        browser.servers = new ArrayList<>();

        try {
            // 1. Load the server resource data set
            JSONObject serverResource = ResourceDatabase.getDataByType(browser.getString(R.string.resources_raw_server));

            // With no stored server resource nothing is bound, so the list view keeps whatever
            // adapter it already had.
            if (serverResource != null) {
                // 2. Read and decode the raw data
                String rawEncrypted = serverResource.getString(browser.getString(R.string.data));
                String decryptedData = CryptoUtil.decode(rawEncrypted);

                // 3. Parse the data and filter it
                JSONArray serverList = new JSONArray(decryptedData);
                for (int i = 0; i < serverList.length(); i++) {
                    // Skip entries marked as config servers
                    if (!serverList.getJSONObject(i).getBoolean("is_config")) {
                        browser.servers.add(serverList.getJSONObject(i).toString());
                    }
                }

                // 4. Bind the list to the view
                ServerSpinnerAdapter adapter = new ServerSpinnerAdapter(browser, browser, browser.servers, userLatitude, userLongitude);

                // Sort by distance from the user
                Collections.sort(browser.servers, new DistanceComparator(userLatitude, userLongitude));

                browser.serverListView.setAdapter(adapter);
                // The empty view is shown when no non-config hosts were found.
                browser.serverListView.setEmptyView(browser.emptyView);
                browser.serverListView.setOnItemClickListener(new SpeedtestItemClickListener(browser));
            }
        } catch (JSONException e) {
            // JSON parsing errors are ignored
        }
    }
}
