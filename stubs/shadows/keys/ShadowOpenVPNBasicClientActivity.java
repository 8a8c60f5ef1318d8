/*
 * STAND-IN for the native library "keys" on the basic client screen: its hosts point at the
 * stand-in server (Keys.host) and its request parameters are the device's own values.
 */
package keys;

import android.content.Context;

import net.alrolin.openvpn.OpenVPNBasicClientActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(OpenVPNBasicClientActivity.class)
public class ShadowOpenVPNBasicClientActivity extends ShadowActivity {
    @Implementation
    protected static String getServerHealthStatusHost() {
        return Keys.host("/server-health/status");
    }

    @Implementation
    protected static String getResourcesUpdateVersionHost() {
        return Keys.host("/resources/version");
    }

    @Implementation
    protected static String getParams(Context context, boolean z) {
        return Keys.params(context);
    }
}
