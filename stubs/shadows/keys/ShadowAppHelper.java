/*
 * STAND-IN for the native library "keys" in AppHelper: the device values come from Android's own
 * ids, the private account from the settings keys.private_username / keys.private_password.
 */
package keys;

import android.content.Context;
import android.provider.Settings;

import app.AppHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Both deJavu and deHasHas read Settings.Secure.ANDROID_ID, with a fixed fallback when that is
 * null; deHasHas upper-cases it with Locale.ROOT. muyBien returns Build.MODEL and muyBuen returns
 * Build.FINGERPRINT.
 */
@Implements(AppHelper.class)
public class ShadowAppHelper {
    private static String androidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "0000000000000000";
    }

    @Implementation
    protected static String deJavu(Context context) {
        return androidId(context);
    }

    @Implementation
    protected static String muyBien(Context context) {
        return android.os.Build.MODEL;
    }

    @Implementation
    protected static String muyBuen(Context context) {
        return android.os.Build.FINGERPRINT;
    }

    @Implementation
    protected static String deHasHas(Context context) {
        return androidId(context).toUpperCase(java.util.Locale.ROOT);
    }

    @Implementation
    protected static String getPrivatePassword(Context context) {
        return Keys.value("private_password");
    }

    @Implementation
    protected static String getPrivateUsername(Context context) {
        return Keys.value("private_username");
    }
}
