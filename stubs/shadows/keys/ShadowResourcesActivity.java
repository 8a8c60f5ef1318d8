/*
 * STAND-IN for the native library "keys" on the resource update screen: its host points at the
 * stand-in server (Keys.host) and its request parameters are the device's own values.
 */
package keys;

import android.content.Context;

import app.ResourcesActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(ResourcesActivity.class)
public class ShadowResourcesActivity extends ShadowActivity {
    @Implementation
    protected static String getResourcesUpdateHost() {
        return Keys.host("/resources/update");
    }

    @Implementation
    protected static String getParams(Context context, boolean z) {
        return Keys.params(context);
    }
}
