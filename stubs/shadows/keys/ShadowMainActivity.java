/*
 * STAND-IN for the native library "keys" on the launcher: the resources host points at the
 * stand-in server, the request parameters are the device's own values, and the expected signature
 * (getAS) is not known, so the licence check never passes.
 */
package keys;

import android.content.Context;

import app.AppHelper;
import app.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;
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
        try {
            return new JSONObject().put("di", AppHelper.getDI(context)).put("version_code", AppHelper.getVersionCode(context)).put("package", context.getPackageName()).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    @Implementation
    protected static String getAS(Context context) {
        return null;
    }
}
