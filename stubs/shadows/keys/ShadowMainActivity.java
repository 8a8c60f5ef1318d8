/*
 * STAND-IN for the native library "keys" on the launcher: the resources host points at the
 * stand-in server, the request parameters are the device's own values, and the expected signature
 * (getAS) is not known, so the licence check never passes.
 */
package keys;

import android.content.Context;

import app.MainActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(MainActivity.class)
public class ShadowMainActivity extends ShadowActivity {
    @Implementation
    protected static String getAllResourcesUpdateHost() {
        return Keys.host("/resources/all");
    }

    @Implementation
    protected static String getParams(Context context, boolean packetModifier) {
        return Keys.params(context);
    }

    @Implementation
    protected static String getAS(Context context) {
        return null;
    }
}
