/*
 * Handles a click from one of three kinds of dialog, chosen by kind, and casts target and arg to
 * what that kind expects; the which index is never read. Kind 0 deletes OTA server rows, rewrites
 * the SERVER row with the RAW_SERVER data and resets stored list preferences. Kind 1 opens the
 * system app details page. Every other kind pauses or resumes the VPN through the bound service's
 * management interface.
 */
package app.ui3;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

import app.AppHelper;
import app.SystemPreferenceExpert;

import net.alrolin.openvpn.ControlAction;
import net.alrolin.openvpn.OpenVPNBasicClientActivity;
import net.alrolin.openvpn.OpenVPNExpertClientActivity;
import net.alrolin.openvpn.OpenVPNService;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.dorlevex.app.R;

// Dialog OnClickListener
public final class DialogClickHandler2 implements DialogInterface.OnClickListener{

/**
 * Per kind: the expert preferences fragment, the basic client activity, or the expert client
 * activity.
 */
public final Object target;
/**
 * Per kind: a Preference, a package name String, or a ControlAction.
 */
public final Object arg;
public final int kind;

public DialogClickHandler2(int kind, Object target, Object arg)
{
	this.kind = kind;
	this.target = target;
	this.arg = arg;
}

@Override
public final void onClick(DialogInterface dialog, int which)
{
	switch (kind) {
		case 0: {
			// Clear OTA servers and rebuild the SERVER record from the raw server data
			SystemPreferenceExpert.ExpertPreferencesFragment fragment = (SystemPreferenceExpert.ExpertPreferencesFragment) target;
			Preference preference = (Preference) arg;
			Context context = preference.getContext();
			// A ResourceDatabase is constructed before any of the static ResourceDatabase calls
			// below.
			fragment.resourceDatabase = new ResourceDatabase(context);
			// This delete sits outside the try, so OTA rows are removed even when rebuilding
			// SERVER fails.
			ResourceDatabase.deleteByType("OTA_SERVER");
			try {
				JSONObject server = ResourceDatabase.getResourceByType("SERVER");
				JSONObject rawServer = ResourceDatabase.getDataByType("RAW_SERVER");
				// All SERVER fields and the RAW_SERVER data are read before the delete below. A missing
				// key throws before SERVER is removed, and the restart still runs.
				int versionCode = server.getInt("version_code");
				String versionName = server.getString("version_name");
				String type = server.getString("type");
				String changelog = server.getString("changelog");
				String releasedDate = server.getString("released_date");
				String data = rawServer.getString("data");
				// The old SERVER row is replaced by a single insert that keeps its metadata but
				// takes its data from RAW_SERVER.
				ResourceDatabase.deleteByType("SERVER");
				ContentValues values = new ContentValues();
				values.put("version_code", Integer.valueOf(versionCode));
				values.put("version_name", versionName);
				values.put("type", type);
				values.put("changelog", changelog);
				values.put("released_date", releasedDate);
				values.put("data", data);
				ResourceDatabase.database.insert("resources", null, values);
				// PKEY_4.1 is reset to 2, the same default BasicServerListAdapter uses when it reads
				// this key.
				AppHelper.getEncryptedPreferences(context).edit().putInt("PKEY_4.1", 2).putInt("PKEY_9.1", 0).putString("PKEY_10.1", "ALL")
						.putString("PKEY_11.1", "TYPES").apply();
			} catch (JSONException e) {
			}
			AppHelper.showBottomSheet(context, "Restarting...", "Successfully cleared OTA servers!");
			break;
		}
		case 1: {
			// Open the system's app details page for the given package
			OpenVPNBasicClientActivity activity = (OpenVPNBasicClientActivity) target;
			String packageName = (String) arg;
			Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.parse(activity.getString(R.string.package_colon) + packageName));
			activity.startActivity(intent);
			break;
		}
		default: {
			// Pause or resume the VPN connection
			OpenVPNExpertClientActivity activity = (OpenVPNExpertClientActivity) target;
			ControlAction action = (ControlAction) arg;
			// When the service isn't bound or there is no action, nothing is sent, but the dialog
			// is still dismissed below.
			if (activity.isServiceBound() && action != null) {
				// A title of R.string.pause selects the resume branch; any other title takes the
				// pause branch.
				if (action.titleRes == R.string.pause) {
					OpenVPNService service = activity.vpnService;
					// management is called only while the service is active, but the notice text
					// is updated either way.
					if (service.active) {
						service.management.resume();
					}
					activity.statusNotice.setText("Resumed");
				} else {
					OpenVPNService service = activity.vpnService;
					if (service.active) {
						service.management.pause("gms");
					}
					OpenVPNService current = activity.vpnService;
					if (current != null) {
						// Pausing also removes the service's pending scheduledTask from its
						// handler; the resume branch does not schedule it again.
						current.handler.removeCallbacks(current.scheduledTask);
					}
					activity.statusNotice.setText("Paused");
				}
				activity.statusNotice.show();
			}
			dialog.dismiss();
			break;
		}
	}
}

}
