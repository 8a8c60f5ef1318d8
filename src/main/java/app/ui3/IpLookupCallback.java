/*
 * Volley success and error listener for the IP lookup queued by NetworkTask2 kind 0. It fills a
 * ConnectionStatusActivity with the flag, region and country, coordinates and public address from
 * the JSON reply. owner.context supplies assets and preferences, and owner.handler supplies the
 * views; in kind 0 both are the activity. Both callbacks end by hiding the progress bar and
 * showing the main content. A null or empty reply leaves the screen in its loading state.
 */
package app.ui3;

import android.graphics.drawable.Drawable;
import android.view.View;

import app.AppHelper;
import app.ConnectionStatusActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.dorlevex.app.R;

public final class IpLookupCallback implements Response.Listener, Response.ErrorListener {
   public final NetworkTask2 owner;

   public IpLookupCallback(NetworkTask2 owner) {
      this.owner = owner;
   }

   @Override
   public void onResponse(Object object) {
      JSONObject jSONObject = (JSONObject) object;
      ConnectionStatusActivity connectionStatusActivity = (ConnectionStatusActivity) this.owner.context;
      ConnectionStatusActivity activity = (ConnectionStatusActivity) this.owner.handler;
      if (jSONObject != null && jSONObject.length() > 0) {
         try {
            // The asset path comes from the lowercased countryCode, e.g. "US" gives
            // flags/flag_us.png. An IOException from loading it is handled below with a fallback
            // image.
            Drawable flagImage = AppHelper.assetDrawable(connectionStatusActivity, "flags/flag_" + jSONObject.getString("countryCode").toLowerCase() + ".png");
            String str = jSONObject.getString("regionName") + ", " + jSONObject.getString("country");
            // Locale.US keeps the decimal separator a dot, e.g. lat 51.5074 and lon -0.1278 show
            // as "51.51 lat, -0.13 lon".
            String latLon = String.format(Locale.US, "%.2f", jSONObject.getDouble("lat")) + " lat, " + String.format(Locale.US, "%.2f", jSONObject.getDouble("lon")) + " lon";
            activity.flag.setImageDrawable(flagImage);
            activity.latLon.setText(latLon);
            activity.country.setText(str);
            boolean isGamingMode = AppHelper.getEncryptedPreferences(connectionStatusActivity).getBoolean("server_is_gaming", false);
            if (isGamingMode)
               activity.ipAddress.setText(jSONObject.getString("query").replaceFirst("\\d+$", "✕"));
            else
               activity.ipAddress.setText(jSONObject.getString("query"));
         } catch (IOException e2) {
            // Nothing has been set on the views yet when the asset fails, so only the flag gets a
            // value on this path.
            activity.flag.setImageResource(R.drawable.sharehub);
         } catch (JSONException e3) {
         }
         // A missing or mistyped JSON field stops filling the views partway through, but the
         // loading state still ends here.
         activity.progressBar.setVisibility(View.GONE);
         activity.mainContent.setVisibility(View.VISIBLE);
      }
   }

   @Override
   public void onErrorResponse(VolleyError volleyError) {
      ConnectionStatusActivity activity = (ConnectionStatusActivity) this.owner.handler;
      activity.progressBar.setVisibility(View.GONE);
      activity.mainContent.setVisibility(View.VISIBLE);
   }
}
