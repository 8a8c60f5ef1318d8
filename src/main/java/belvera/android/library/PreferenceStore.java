/*
 * Base for stores backed by SharedPreferences. It opens the named preferences file once and keeps
 * a single Editor, so puts from every caller collect in that editor. They are written only when
 * apply() runs, either through the apply flag on putLong and putString or through a later explicit
 * call. Reads go straight to preferences, so they don't see puts that haven't been applied yet.
 */
package belvera.android.library;

import android.content.Context;
import android.content.SharedPreferences;

abstract class PreferenceStore {
    protected SharedPreferences preferences;
    protected SharedPreferences.Editor editor;
    PreferenceStore(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
        editor = preferences.edit();
    }
    private void applyIfRequested(boolean apply) {
        if (apply) apply();
    }
    long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }
    String getString(String key) {
        return getStringWithDefault(key, null);
    }
    String getStringWithDefault(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
    void apply() {
        // apply() updates the in-memory preferences at once and writes to disk asynchronously.
        editor.apply();
    }
    void putLong(String key, long value, boolean apply) {
        editor.putLong(key, value);
        applyIfRequested(apply);
    }
    void putString(String key, String value, boolean apply) {
        editor.putString(key, value);
        applyIfRequested(apply);
    }
    void putLongAndApply(String key, long value) {
        putLong(key, value, true);
    }
}
