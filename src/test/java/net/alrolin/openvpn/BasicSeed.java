/*
 * Writes the SERVER, GAMING_APP and BLOCKED_APP rows straight into the resources table through
 * ResourceDatabase.database, then has the screen reload its list. BasicConnect and BasicDisconnect
 * run it first through super.accept.
 */
package net.alrolin.openvpn;

import android.app.Activity;
import android.content.ContentValues;

import app.ui3.ResourceDatabase;

import java.util.function.Consumer;

import org.json.JSONObject;

import stubserver.ResourceData;

/**
 * Start script (-Dstart.script=net.alrolin.openvpn.BasicSeed): stores the stand-in's servers and
 * app lists as the bootstrap does, then the basic screen reads its list again.
 */
public class BasicSeed implements Consumer<Activity> {
    @Override
    public void accept(Activity activity) {
        try {
            // Constructing ResourceDatabase opens the static database the loop writes to; the
            // instance itself is not kept.
            new ResourceDatabase(activity);
            for (String type : new String[]{"SERVER", "GAMING_APP", "BLOCKED_APP"}) {
                JSONObject envelope = ResourceData.envelope(type);
                // Deleting the type first keeps one row per type when the script runs against an
                // existing database.
                ResourceDatabase.deleteByType(type);
                ContentValues row = new ContentValues();
                // Each row takes the version code its envelope carries, unlike
                // ClientSeed.storeResources.
                row.put("version_code", envelope.getInt("version_code"));
                row.put("type", type);
                row.put("data", envelope.getString("data"));
                ResourceDatabase.database.insert("resources", null, row);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ((OpenVPNBasicClientActivity) activity).loadServers();
    }
}
