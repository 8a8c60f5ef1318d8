/*
 * Shows live statistics for the current VPN connection. It looks up the views, starts two network
 * tasks for the host from the launching Intent, and then refreshes duration, speeds and byte
 * totals once per second through updateStats on the field handler, which onDestroy stops. The
 * refresh menu item restarts the whole screen with the same host rather than updating it in place.
 */
package app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.ui3.BackgroundTask;
import app.ui3.NetworkTask;
import app.ui3.NetworkTask2;

import net.alrolin.openvpn.TrafficCounters;
import net.alrolin.openvpn.VpnConnectionEntry;

import xyz.dorlevex.app.R;

public class ConnectionStatusActivity extends VpnConnectionEntry {
    public ProgressBar progressBar;
    public LinearLayout mainContent;

    public ImageView flag;
    public TextView country;
    public TextView latLon;
    public TextView ipAddress;
    public TextView downloadTotal;
    public TextView uploadTotal;
    public TextView latency;
    public TextView uploadSpeed;
    public TextView downloadSpeed;
    public TextView duration;

    /**
     * Read from the "host" extra in onCreate, so it is null when the extra is absent; it is passed
     * unchanged to both tasks and to the restarted activity on refresh.
     */
    public String host;
    /**
     * Created on the thread running onCreate, so refreshTask runs on the UI thread where the
     * TextViews can be updated.
     */
    public final Handler handler = new Handler();
    public final Runnable refreshTask = () -> {
            updateStats();
        };

    @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_connection_status);

            registerStatusReceiver();

            AppHelper.setKeepScreenOn(this, true);

            // Connection Status UI
            progressBar = findViewById(R.id.progressBar);
            mainContent = findViewById(R.id.main_content);

            flag = findViewById(R.id.flag);
            country = findViewById(R.id.country);
            latLon = findViewById(R.id.lat_lon);
            ipAddress = findViewById(R.id.ip_address);
            duration = findViewById(R.id.duration);
            latency = findViewById(R.id.latency);
            downloadSpeed = findViewById(R.id.download_speed);
            uploadSpeed = findViewById(R.id.upload_speed);
            uploadTotal = findViewById(R.id.upload_total);
            downloadTotal = findViewById(R.id.download_total);

            // Setup AppBar/Toolbar
            Toolbar appBar = findViewById(R.id.toolbar);
            appBar.setTitle("Connection Status");
            setSupportActionBar(appBar);
            // Call back button
            appBar.setNavigationOnClickListener(v -> {
                finish();
            });

            // Host passed by the caller
            host = getIntent().getStringExtra("host");

            new NetworkTask2(this, ConnectionStatusActivity.this, host).execute();
            // Start execution of task
            BackgroundTask networkTask = new NetworkTask(ConnectionStatusActivity.this, host, 1);
            // A second Handler posts networkTask::cancel 3000 ms later, so the task is cancelled
            // after three seconds whether or not it has finished.
            networkTask.execute();
            // Timeout Handler
            new Handler().postDelayed(networkTask::cancel, 3000);
        }

    @Override
        public final boolean onCreateOptionsMenu(Menu menu) {
            // Inflate the refresh menu of the connection status screen
            getMenuInflater().inflate(R.menu.refresh_menu, menu);

            return true;
        }

    @Override
        public final void onDestroy() {
            super.onDestroy();

            handler.removeCallbacks(refreshTask);
        }

    @Override
        public final boolean onOptionsItemSelected(MenuItem item) {
            if (item.getItemId() == R.id.menu_refresh) {
                Intent intent = new Intent(ConnectionStatusActivity.this, ConnectionStatusActivity.class);

                if (AppHelper.isNetworkConnected(this)) {
                    // The intent flag and overridePendingTransition(0, 0) both suppress animation,
                    // so replacing this activity with a fresh copy looks like an in-place reload.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    overridePendingTransition(0, 0);

                    intent.putExtra("host", host);
                    startActivity(intent);
                    // Finishing after startActivity leaves only the new instance, whose onCreate
                    // reruns both tasks with the same host.
                    finish();
                } else {
                    Toast.makeText(
                        ConnectionStatusActivity.this,
                        getString(R.string.error_connection_msg),
                        Toast.LENGTH_LONG
                    ).show();
                }
            }

            return super.onOptionsItemSelected(item);
        }

    public final void updateStats() {

            // Clearing any pending post first keeps at most one refreshTask queued, even if
            // updateStats is called while a post is waiting.
            handler.removeCallbacks(refreshTask);

            // When not connected the views keep their last values, but the loop still reschedules
            // below, so stats appear once a connection exists.
            if (isConnected()) {

                TrafficCounters counters = getTrafficCounters();

                // Integer division turns milliseconds into whole seconds, e.g. 125900 ms gives
                // 125.
                duration.setText(AppHelper.formatDurationHms(counters.durationMillis / 1000));

                // Rates come from the static trafficMonitor on VpnConnectionEntry, while totals
                // come from this activity's counters snapshot.
                uploadSpeed.setText(AppHelper.formatSpeed(VpnConnectionEntry.trafficMonitor.txRate));
                uploadTotal.setText("of " + AppHelper.formatBytes(counters.bytesOut));

                downloadSpeed.setText(AppHelper.formatSpeed(VpnConnectionEntry.trafficMonitor.rxRate));
                downloadTotal.setText("of " + AppHelper.formatBytes(counters.bytesIn));
            }

            // Refresh again after one second
            handler.postDelayed(refreshTask, 1000);
        }

}
