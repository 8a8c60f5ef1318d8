/*
 * Handles a client location lookup for the speedtest host screen. holder.handler holds a
 * JSONObject that maps field names (country, code, latitude, longitude, location) to the keys used
 * in the response, and each value is read through that mapping. It sets the empty-state text, then
 * calls SpeedtestHostActivity.loadServers with the coordinates rounded to two decimals. Success
 * and error both hide the progress bar and show the content, but a null or empty response leaves
 * both untouched.
 */
package app.ui3;

import android.view.View;

import app.AppHelper;
import app.SpeedtestHostActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public final class SpeedtestHostListener implements Response.Listener, Response.ErrorListener {
    public final NetworkTask2 holder;

    public SpeedtestHostListener(NetworkTask2 networkTask) {
        holder = networkTask;
    }

    @Override
    public void onResponse(Object o) {
        JSONObject response = (JSONObject) o;
        SpeedtestHostActivity speedtestHostActivity = (SpeedtestHostActivity) holder.host;
        JSONObject clientInfo = (JSONObject) holder.handler;

        if(response != null && response.length() > 0) {
            try {
                String country = response.getString(clientInfo.getString("country"));
                String countryCode = response.getString(clientInfo.getString("code"));
                double latitude, longitude;
                String latitudeStr = clientInfo.getString("latitude");
                String longitudeStr = clientInfo.getString("longitude");
                // If either coordinate key in the mapping is empty, the position comes from the
                // comma-separated location value instead: "52.37,4.89" gives 52.37 and 4.89.
                if(!latitudeStr.isEmpty() && !longitudeStr.isEmpty()){
                    latitude = response.getDouble(clientInfo.getString("latitude"));
                    longitude = response.getDouble(clientInfo.getString("longitude"));
                } else {
                    String[] location = response.getString(clientInfo.getString("location")).split(",");
                    latitude = Double.parseDouble(location[0]);
                    longitude = Double.parseDouble(location[1]);
                }

                speedtestHostActivity.emptyView.setText("No available speedtest host for:" + "\n" + AppHelper.getCountryFlag(countryCode) + " " + country);
                // Rounding to two decimals works by scaling: 52.3676 × 100 = 5236.76, which rounds
                // to 5237, and 5237 / 100 gives 52.37.
                SpeedtestHostActivity.loadServers(speedtestHostActivity, Math.round(latitude * 100.0) / 100.0, Math.round(longitude * 100.0) / 100.0);
            } catch (JSONException ignored) {
            }

            // Runs even when a JSONException skipped loadServers, so the content is shown without
            // a server load.
            speedtestHostActivity.progressBar.setVisibility(View.GONE);
            speedtestHostActivity.mainContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        SpeedtestHostActivity speedtestHostActivity = (SpeedtestHostActivity) holder.host;

        speedtestHostActivity.progressBar.setVisibility(View.GONE);
        speedtestHostActivity.mainContent.setVisibility(View.VISIBLE);
    }
}
