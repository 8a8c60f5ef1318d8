/*
 * Builds the VPN interface configuration with a per-app filter chosen from service settings. In
 * gaming mode only the apps on a stored gaming list use the tunnel. Otherwise, when PKEY_12.1 is
 * set, the apps the user left unchecked are excluded. Failing both, apps from a stored BLOCKED_APP
 * list are excluded, with some kept when torrents are allowed. The lists are JSON arrays of
 * objects, read from ResourceDatabase entries decoded by CryptoUtil or from ComponentHolder.
 */
package net.alrolin.openvpn;

import android.content.pm.PackageManager;
import android.net.VpnService;

import app.AppHelper;
import app.core.ComponentHolder;
import app.maps.CryptoUtil;
import app.ui3.ResourceDatabase;

import org.json.JSONArray;
import org.json.JSONException;

import xyz.dorlevex.app.R;

public final class VpnAppFilterBuilder extends VpnService.Builder {
    public final OpenVPNService service;

    public VpnAppFilterBuilder(OpenVPNService openVPNService) {
        // VpnService.Builder is an inner class of VpnService, so the superclass constructor is
        // called through the service instance.
        openVPNService.super();
        this.service = openVPNService;
        if (openVPNService.gamingMode) {
            // Only the gaming apps go through the tunnel.
            new ResourceDatabase(openVPNService);
            try {
                // Here the entry type and field names come from string resources, while the
                // blocked-app branch uses literal keys.
                String decoded = CryptoUtil.decode(ResourceDatabase.getDataByType(openVPNService.getString(R.string.resources_gaming_app)).getString(openVPNService.getString(R.string.data)));
                JSONArray jSONArray = new JSONArray(decoded);
                for (int i = 0; i < jSONArray.length(); i++) {
                    // Adding any allowed app makes the list exclusive, so every app not listed
                    // bypasses the tunnel. A game that is not installed is passed over.
                    try {
                        addAllowedApplication(jSONArray.getJSONObject(i).getString(openVPNService.getString(R.string.package_name)));
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
                // A JSONException from any entry reaches the outer catch and stops the loop; apps
                // added before it stay allowed.
                return;
            } catch (JSONException e) {
                return;
            }
        } else if (openVPNService.preferences.getBoolean("PKEY_12.1", false)) {
            // Apps left unchecked by the user bypass the tunnel.
            try {
                new ComponentHolder(openVPNService);
                JSONArray applications = ComponentHolder.getApplications();
                for (int i2 = 0; i2 < applications.length(); i2++) {
                    // Only entries whose checked value is false are excluded; an app uninstalled
                    // since it was stored is passed over.
                    try {
                        // A missing checked or package key throws JSONException, which ends the
                        // loop and keeps earlier exclusions.
                        if (!applications.getJSONObject(i2).getBoolean("checked")) {
                            addDisallowedApplication(applications.getJSONObject(i2).getString("package"));
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
                return;
            } catch (JSONException e) {
                return;
            }
        } else {
            new ResourceDatabase(openVPNService);
            // A missing allow_torrent setting counts as false, so every listed app is excluded.
            Boolean allowTorrent = AppHelper.getEncryptedPreferences(openVPNService).getBoolean("allow_torrent", false);
            try {
                String decoded = CryptoUtil.decode(ResourceDatabase.getDataByType("BLOCKED_APP").getString("data"));
                JSONArray jSONArray2 = new JSONArray(decoded);
                for (int i3 = 0; i3 < jSONArray2.length(); i3++) {
                    try {
                        String string = jSONArray2.getJSONObject(i3).getString("package");
                        Boolean allowOverwrite = jSONArray2.getJSONObject(i3).getBoolean("allow_overwrite");
                        // An entry is let through only when torrents are allowed and its
                        // allow_overwrite is true. allowTorrent true with allow_overwrite false
                        // still excludes the app.
                        if (allowTorrent.equals(Boolean.FALSE) || (allowTorrent.equals(Boolean.TRUE) && allowOverwrite.equals(Boolean.FALSE))) {
                            addDisallowedApplication(string);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
            } catch (JSONException e) {
            }
        }
    }
}
