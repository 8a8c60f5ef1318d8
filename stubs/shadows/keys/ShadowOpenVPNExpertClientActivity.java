/*
 * STAND-IN for the native library "keys" on the expert client screen: its hosts point at the
 * stand-in server (Keys.host), its request parameters are the device's own values and its two
 * connection markers are hidden values (Keys.value, empty unless a system property sets them).
 */
package keys;

import android.content.Context;

import net.alrolin.openvpn.OpenVPNExpertClientActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(OpenVPNExpertClientActivity.class)
public class ShadowOpenVPNExpertClientActivity extends ShadowActivity {
    @Implementation
    protected static String getParams(Context context, boolean packetModifier) {
        return Keys.params(context);
    }

    @Implementation
    protected static String getResourcesUpdateVersionHost() {
        return Keys.host("/resources/version");
    }

    @Implementation
    protected static String getDownloadConfigurationHost() {
        return Keys.host("/config-download");
    }

    @Implementation
    protected static String getLeaderboardsHost() {
        return Keys.host("/leaderboards");
    }

    @Implementation
    protected static String getServerStatus() {
        return Keys.host("/server-status");
    }

    @Implementation
    protected static String getKey1() {
        return Keys.value("expert_key1");
    }

    @Implementation
    protected static String getKey2() {
        return Keys.value("expert_key2");
    }
}
