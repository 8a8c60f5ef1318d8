/*
 * STAND-IN for the encrypted preferences: they need the Android Keystore, which the host lacks, so
 * the values are kept in a SharedPreferences file of their own ("encrypted_prefs").
 */
package security;

import android.content.Context;
import android.content.SharedPreferences;

public final class EncryptedPreferences {
    private EncryptedPreferences() {
    }

    public static SharedPreferences create(Context context, String keyAlias) {
        return context.getSharedPreferences("encrypted_prefs", Context.MODE_PRIVATE);
    }
}
