package app;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.emoji2.text.ScreenActionRunnable;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import base.BaseActivity;

import app.ui3.CounterAnimationListener;

import java.io.IOException;
import java.util.Objects;

import xyz.dorlevex.app.R;

/**
 * Summary shown after a disconnect. It tears down the VPN itself in onCreate, using the stats
 * passed in the intent.
 */
public class ConnectionSummaryActivity extends BaseActivity {
    public ImageView flag;
    public TextView serverName;
    public TextView ipAddress;
    public TextView duration;
    public TextView uploadTotal;
    public TextView downloadTotal;
    public CircularProgressIndicator loader;
    public ImageView closeButton;
    public Handler handler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_summary);

        AppHelper.setKeepScreenOn(this, true);

        // Kept as a field so onDestroy can drop the pending loader-hide task.
        handler = new Handler();

        // UI View
        flag = findViewById(R.id.flag);
        serverName = findViewById(R.id.server_name);
        ipAddress = findViewById(R.id.ip_address);
        duration = findViewById(R.id.duration);
        uploadTotal = findViewById(R.id.upload_total);
        downloadTotal = findViewById(R.id.download_total);
        loader = findViewById(R.id.loader); // Loading Screen
        // Action Button
        closeButton = findViewById(R.id.close_activity);
        closeButton.setOnClickListener(view -> {
            finish();
        });

        // GET INTENT DATA
        Intent intent = getIntent();
        // Store Data
        String serverNameData = intent.getStringExtra("server_name");
        String ipData = intent.getStringExtra("ip_address");
        // "server_code" is required: a missing extra throws NullPointerException here. It is
        // lowercased to match asset names, so "US" opens flags/flag_us.png.
        String cc = Objects.requireNonNull(intent.getStringExtra("server_code")).toLowerCase();
        // The duration arrives in milliseconds (TrafficCounters.durationMillis); the counter shows seconds.
        long durationData = intent.getLongExtra("duration", 0) / 1000;
        long uploadData = intent.getLongExtra("upload_total", 0);
        long downloadData = intent.getLongExtra("download_total", 0);

        // Country Code Flag
        try {
            flag.setImageDrawable(AppHelper.assetDrawable(this, "flags/flag_" + cc + ".png"));
        } catch (IOException e) { // Failed getting flag. Show the fallback logo
            flag.setImageResource(R.drawable.sharehub);
        }

        // Set values to UI view
        serverName.setText(serverNameData);

        /* START OF GAMING IP ADDRESS */
        Boolean isGamingServer = AppHelper.getEncryptedPreferences(this).getBoolean("server_is_gaming", false);
        if (isGamingServer) { // Check if this server is a gaming server
            String modifiedIP;
            if (ipData != null) {
                modifiedIP = ipData.replaceFirst("\\d+$","\u2715");
            } else {
                modifiedIP = "N/A";
            }
            ipAddress.setText(modifiedIP);
        } else {
            ipAddress.setText(ipData);
        }
        /* END OF GAMING IP ADDRESS */

        // Animate Disconnection Summary
        ValueAnimator anim = ValueAnimator.ofInt((int) (durationData / 2), (int) durationData);
        anim.setDuration(2000);
        anim.addUpdateListener(new CounterAnimationListener(duration, 0));
        anim.start();

        ValueAnimator anim1 = ValueAnimator.ofFloat(uploadData / 2f, uploadData);
        anim1.setDuration(2000);
        anim1.addUpdateListener(new CounterAnimationListener(uploadTotal, 1));
        anim1.start();

        ValueAnimator anim2 = ValueAnimator.ofFloat(downloadData / 2f, downloadData);
        anim2.setDuration(2000);
        anim2.addUpdateListener(new CounterAnimationListener(downloadTotal, 1));
        anim2.start();

        // The disconnect runs after the intent values are read, so the summary shows the passed
        // totals, not live counters.
        AppHelper.disconnectVpn(this, false);

        Toast.makeText(this, getString(R.string.disconnected), Toast.LENGTH_LONG).show(); // Show Toast

        // The loader is hidden and the close button shown after one second (ScreenActionRunnable case 16). This
        // runs through the field handler so onDestroy can cancel it.
        handler.postDelayed(new ScreenActionRunnable(16, this), 1000);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        handler.removeCallbacksAndMessages(null);
    }
}
