/*
 * Thin wrappers over one SharedPreferences, with writes going through apply;
 * set_string_by_profile("Home", "proto", "udp") stores "udp" under "Home.proto".
 */
package net.alrolin.openvpn;

import android.content.SharedPreferences;

/** Typed access to the client's settings; per-profile values are stored under "profile.key". */
public class PrefUtil {
    private final SharedPreferences prefs;

    public PrefUtil(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String get_string(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean get_boolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * apply writes to disk in the background, but a read right after it already sees the new
     * value.
     */
    public void set_string(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void set_boolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void set_string_by_profile(String profile, String key, String value) {
        set_string(profile + "." + key, value);
    }
}
