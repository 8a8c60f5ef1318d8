/*
 * Returns the package name with "_preferences" appended, so com.example.app gives
 * com.example.app_preferences.
 */
package prefs;

import android.content.Context;

/** Names of the app's plain preferences file, the one the preference screens write. */
public final class PrefsKeys {
    private PrefsKeys() {
    }

    public static String getPreferencesName(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
