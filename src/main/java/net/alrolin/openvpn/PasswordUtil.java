/*
 * Stores each password with apply under "pwd." + type + "." + profile, so type "auth" and profile
 * "Home" give the key "pwd.auth.Home".
 */
package net.alrolin.openvpn;

import android.content.SharedPreferences;

/** Saved passwords of the profiles, one per kind ("auth", ...) and profile. */
public class PasswordUtil {
    private final SharedPreferences prefs;

    public PasswordUtil(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void set(String type, String profile, String password) {
        prefs.edit().putString("pwd." + type + "." + profile, password).apply();
    }
}
