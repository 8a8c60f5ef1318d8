/*
 * Item click listener for the speed test host list. When the device is online, it builds a JSON
 * payload from the activity's server data and the chosen entry's decrypted speed test page. It
 * then opens WebscreenActivity with that payload and finishes the host activity without animation.
 * When offline, it shows a connection error toast. A JSON failure at any step aborts the click
 * silently, before anything is started.
 */
package app.ui3;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.AppHelper;
import app.SpeedtestHostActivity;
import app.WebscreenActivity;

import app.maps.CryptoUtil;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.dorlevex.app.R;

public final class SpeedtestItemClickListener implements AdapterView.OnItemClickListener {

    public final SpeedtestHostActivity activity;

    public SpeedtestItemClickListener(SpeedtestHostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        try {
            // The network check comes first, so nothing is parsed or launched while offline.
            if (AppHelper.isNetworkConnected(activity)) {
                Intent intent = new Intent(activity.getBaseContext(), WebscreenActivity.class);
                JSONObject json = new JSONObject(activity.serverData); // server data
                // position indexes activity.servers, whose entries are JSON strings.
                JSONObject server = new JSONObject((String) activity.servers.get(position)); // chosen server
                JSONObject payload = new JSONObject();
                // The page is stored encrypted in the entry and is decrypted with CryptoUtil
                // before being placed in the payload.
                payload.put(activity.getString(R.string.page), CryptoUtil.decrypt(server.getString("speedtest_page")));
                // The remaining fields are copied from serverData as strings, some under keys
                // taken from string resources.
                payload.put(activity.getString(R.string.server), json.getString(activity.getString(R.string.server)));
                payload.put("type", json.getString("type"));
                payload.put(activity.getString(R.string.flag), json.getString(activity.getString(R.string.flag)));
                payload.put(activity.getString(R.string.package_name), json.getString(activity.getString(R.string.package_name)));
                payload.put(activity.getString(R.string.ad_free), json.getString(activity.getString(R.string.ad_free)));
                payload.put("is_private", json.getString("is_private"));
                payload.put("is_vip", json.getString("is_vip"));
                payload.put("is_gaming", json.getString("is_gaming"));
                payload.put("is_torrent", json.getString("is_torrent"));
                intent.putExtra(activity.getString(R.string.web_title), activity.getString(R.string.speedtest));
                // The URL extra is left empty; the page travels inside the web_data payload
                // instead.
                intent.putExtra(activity.getString(R.string.web_url), "");
                intent.putExtra(activity.getString(R.string.web_data), payload.toString());
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Zero transitions together with the NO_ANIMATION flag switch screens without
                // animation.
                activity.overridePendingTransition(0, 0);
                activity.startActivity(intent); // start webview
                // Finishing removes the host list once the web screen has been started.
                activity.finish();
            } else {
                Toast.makeText(activity, activity.getString(R.string.error_connection_msg), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // ignored
        }
    }
}
