/*
 * STAND-IN for the native library "keys" on the VIP access screen: its hosts point at the
 * stand-in server (Keys.host), the reCAPTCHA site key is the setting keys.recaptcha_site_key
 * (empty unless set), and its request parameters are the device's own values.
 */
package keys;

import android.content.Context;

import app.VIPAccessControlActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(VIPAccessControlActivity.class)
public class ShadowVIPAccessControlActivity extends ShadowActivity {
    @Implementation
    protected static String getSynchronizeCreditsHost() {
        return Keys.host("/credits-sync/synchronize");
    }

    @Implementation
    protected static String getVipLoginHost() {
        return Keys.host("/vip-login/login");
    }

    @Implementation
    protected static String getRecaptchaSiteKey() {
        return Keys.value("recaptcha_site_key");
    }

    @Implementation
    protected static String getParams(Context context, boolean z) {
        return Keys.params(context);
    }
}
