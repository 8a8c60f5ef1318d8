/*
 * Runnable with five untyped slots whose meaning depends on the mode, used to run UI work. Mode 0
 * shows the restore-purchase dialog on RemoveAdsUnlockPro. Mode 1 ends a host check that reached
 * state 2 by cancelling its polling and showing an error with the device address highlighted. Any
 * other mode fills a popup's country list from the resource database and scrolls it to the
 * client's country. Callers must pass arguments in the order each mode casts them, or run throws
 * ClassCastException.
 */
package app.ui3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.AppHelper;
import app.RemoveAdsUnlockPro;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

import net.alrolin.openvpn.CheckTask;
import net.alrolin.openvpn.CountryItemClickListener;
import net.alrolin.openvpn.OpenVPNExpertClientActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.dorlevex.app.R;

public final class UiActionRunnable implements Runnable {
   public final int mode;
   public final Object target;
   public final Object value;
   public final Object extra;
   public final Object context;
   public final Object payload;

   public UiActionRunnable(Object target, Object value, Object extra, Object context, Object payload, int mode) {
      this.mode = mode;
      this.target = target;
      this.value = value;
      this.extra = extra;
      this.context = context;
      this.payload = payload;
   }

   @Override
   public final void run() {
      switch (mode) {
         case 0:
            RemoveAdsUnlockPro activity = (RemoveAdsUnlockPro) target;
            String sku = (String) value;
            String expiration = (String) extra;
            android.content.Context context2 = (android.content.Context) context;
            Purchase purchase = (Purchase) payload;
            Dialog dialog = activity.dialog;
            // A dialog already showing on the activity blocks a second one, so repeated
            // verifications produce a single prompt.
            if (dialog == null || !dialog.isShowing()) {
               // The message is HTML, e.g. the remove-ads SKU gives "Record purchase of Remove
               // Advertisements found, would you like to restore it?". An unknown SKU leaves the
               // product name out.
               String info = "Record purchase of ";
               if (sku.equals(RemoveAdsUnlockPro.getItemSkuRemoveAds()))
                  info += "Remove Advertisements";
               else if (sku.equals(RemoveAdsUnlockPro.getItemSkuUnlockPro()))
                  info += "Unlock Pro";
               else if (sku.equals(RemoveAdsUnlockPro.getItemSkuRemoveAdsUnlockPro()))
                  info += "Remove Ads & Unlock Pro";
               info += " found, would you like to restore it?";
               // An empty expiration omits the small bold Expiration line entirely.
               if (!expiration.isEmpty())
                  info += "<br/><br/><small>" + "<b>" + "Expiration: " + "</b>" + Html.escapeHtml(expiration) + "</small>";
               // Stored on the activity so the isShowing check above sees it on later runs.
               // Restore goes to DialogClickListener kind 0 with this context and purchase.
               activity.dialog = new AlertDialog.Builder(context2)
                     .setTitle(RemoveAdsUnlockPro.getTierName(sku))
                     .setIcon(R.drawable.ic_upgrade)
                     .setMessage(Html.fromHtml(info))
                     .setPositiveButton(R.string.restore, new DialogClickListener(activity, context2, purchase, 0))
                     .setNegativeButton(activity.getString(R.string.cancel_btn), new DialogDismissListener(10))
                     .setCancelable(false)
                     .create();
               // BadTokenException is thrown when the activity window is gone by the time this
               // runs. The dialog is then not shown but stays stored in activity.dialog.
               try {
                  activity.dialog.show();
                  activity.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context2.getColor(R.color.primaryDark));
               } catch (WindowManager.BadTokenException e) {
               }
            }

            break;
         case 1:
            OpenVPNExpertClientActivity activity2 = (OpenVPNExpertClientActivity) target;
            BackgroundTask checkTask = (CheckTask) value;
            Button checkBtn = (Button) extra;
            LinearLayout progressLayout = (LinearLayout) context;
            TextView resultView = (TextView) payload;
            // Only state 2 of the check task triggers the error display, and other states leave
            // the views untouched.
            if (checkTask.state == 2) {
               checkTask.backgroundDone = true;
               // Removing hostCheckRunnable from hostCheckHandler cancels its pending posts, so no
               // further checks are scheduled from it.
               activity2.hostCheckHandler.removeCallbacks(activity2.hostCheckRunnable);
               checkBtn.setText(R.string.check_btn);
               progressLayout.setVisibility(View.GONE);
               resultView.setVisibility(View.VISIBLE);
               resultView.setText(R.string.oops_internal_error);
               resultView.setTextColor(activity2.getColor(R.color.danger));
               String deviceIPAddress = AppHelper.getLocalIpAddress();
               // The error text uses the danger colour, and highlightText is then given black, the
               // result view and the local IP address.
               AppHelper.highlightText(activity2.getColor(R.color.black), resultView, deviceIPAddress);
            }
            break;
         default:
            BackgroundTask2 backgroundTask2 = (BackgroundTask2) target;
            ArrayList list = (ArrayList) value;
            TextView textView = (TextView) extra;
            ListView listView = (ListView) context;
            View popupContent = (View) payload;
            // Both task fields are cast to the VPN activity. target supplies the database and
            // preferences, and context supplies the adapter's activity and one string lookup.
            OpenVPNExpertClientActivity openVpnActivity = (OpenVPNExpertClientActivity) backgroundTask2.context;
            OpenVPNExpertClientActivity serviceActivity = (OpenVPNExpertClientActivity) backgroundTask2.target;
            // Any exception in this block is swallowed, leaving the popup without a list or
            // message.
            try {
               ResourceDatabase resourceDatabase = serviceActivity.resourceDatabase;
               String string = serviceActivity.getString(R.string.resources_countries);
               // getDataByType is called statically, so this call serves only as a null check on
               // the database.
               resourceDatabase.getClass();
               JSONObject jSONObject = ResourceDatabase.getDataByType(string);
               JSONArray jSONArray = new JSONArray(jSONObject.getString(serviceActivity.getString(R.string.data)));
               String string2 = serviceActivity.prefs.getString("client_country_code", "");
               // i defaults to 0, so an empty or unknown client_country_code selects the first
               // country.
               int i = 0;

               try {
                  // The same data field is parsed again under its own catch, so a malformed entry
                  // keeps i at 0 without aborting the list. Matching ignores case, e.g. a stored
                  // "de" matches code "DE", and the first match wins.
                  JSONArray jSONArray2 = new JSONArray(jSONObject.getString(openVpnActivity.getString(R.string.data)));
                  for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                     if (jSONArray2.getJSONObject(i2).getString("code").equalsIgnoreCase(string2)) {
                        i = i2;
                        break;
                     }
                  }
               } catch (JSONException e2) {
               }
               // The index is saved under PKEY_39 before the adapter, which receives the same
               // prefs, is built.
               serviceActivity.prefs.edit().putInt("PKEY_39", i).apply();
               for (int i3 = 0; i3 < jSONArray.length(); i3++) {
                  // Entries are appended to the list the caller passed in, and the adapter below
                  // works on that same list.
                  list.add(jSONArray.getJSONObject(i3));
               }
               CountryAdapter countryAdapter = new CountryAdapter(openVpnActivity, list, serviceActivity.prefs);
               int measuredHeight = popupContent.getMeasuredHeight();
               int height = textView.getHeight();
               textView.setText(R.string.country_resources);
               listView.setAdapter(countryAdapter);
               // The offset places the row near the middle, e.g. a popup height of 800 and title
               // height of 100 put it 300 px from the top. This relies on the popup having been
               // measured; before that, measuredHeight is 0.
               listView.setSelectionFromTop(i, (measuredHeight / 2) - height);
               listView.setOnItemClickListener(new CountryItemClickListener(backgroundTask2, countryAdapter));
               countryAdapter.notifyDataSetChanged();
            } catch (Exception e3) {
            }
            break;
      }
   }
}
