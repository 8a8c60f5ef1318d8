/*
 * Runs before the screen opens. It fills the key and account system properties only where none
 * were given, writes the four resource rows at version 1, and stores the selection preferences.
 * storeResources is public because ExpertConnectScript reuses it when no bootstrap ran.
 */
package net.alrolin.openvpn;

import android.content.ContentValues;
import android.content.Context;
import android.preference.PreferenceManager;

import java.util.function.Consumer;

import org.json.JSONObject;

import app.ui3.ResourceDatabase;

import stubserver.ResourceData;

/**
 * Seed of the older client's start command (-Dstart.seed=net.alrolin.openvpn.ClientSeed): the
 * resources as the bootstrap stores them (the screen opens only after it), Singapore 1 with the
 * direct payload picked, and the screen's hidden keys and account set to the stand-in server's
 * (keys.resource_key/_iv, keys.client_username/_password) unless given.
 */
public final class ClientSeed implements Consumer<Context> {
    @Override
    public void accept(Context app) {
        try {
            // The account defaults come from the un and pwd fields of the REMOTE_SETTINGS file.
            JSONObject settings = ResourceData.file("REMOTE_SETTINGS");
            setDefault("keys.resource_key", ResourceData.KEY);
            setDefault("keys.resource_iv", ResourceData.IV);
            setDefault("keys.client_username", settings.getString("un"));
            setDefault("keys.client_password", settings.getString("pwd"));
            new ResourceDatabase(app);
            storeResources(1);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("KEY_14", 1).putInt("KEY_10", 1).commit();
    }

    /** The four resource types' rows as the bootstrap stores them, under the given version. */
    public static void storeResources(int versionCode) throws Exception {
        // PAYLOAD is written here too, and no rows are deleted first, so a second call adds a
        // second row per type.
        for (String type : new String[]{"SERVER", "PAYLOAD", "GAMING_APP", "BLOCKED_APP"}) {
            ContentValues values = new ContentValues();
            // The caller's version code is used, not the one in the envelope.
            values.put("version_code", versionCode);
            values.put("type", type);
            values.put("data", ResourceData.envelope(type).getString("data"));
            ResourceDatabase.database.insert("resources", null, values);
        }
    }

    private static void setDefault(String key, String value) {
        // Values given with -D win; only keys that are missing get the default.
        if (System.getProperty(key) == null) {
            System.setProperty(key, value);
        }
    }
}
