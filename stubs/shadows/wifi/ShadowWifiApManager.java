/*
 * Device stand-in (Robolectric shadow): the Wi-Fi access point (tethering) state that the hidden
 * WifiManager.getWifiApState() reports on a device. Robolectric has none; here it is this field,
 * 11 (disabled) unless a test or start script switches it (13 = enabled).
 */
package wifi;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

@Implements(WifiManager.class)
public class ShadowWifiApManager extends ShadowWifiManager {
    public static int apState = 11;

    @Implementation
    protected int getWifiApState() {
        return apState;
    }
}
