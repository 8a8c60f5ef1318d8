/*
 * STAND-IN for the native library "keys": its hosts and hidden values can't be had. A host is the
 * stand-in server's URL plus a path (the system property keys.host replaces the server); any other
 * hidden value comes from the system property keys.<name>, empty when unset.
 */
package keys;

import android.content.Context;

import app.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StandInServer;

public final class Keys {
    private Keys() {
    }

    public static String host(String path) {
        String base = System.getProperty("keys.host");
        return (base != null ? base : StandInServer.baseUrl()) + path;
    }

    public static String value(String name) {
        return System.getProperty("keys." + name, "");
    }

    /** The screens' request parameters (getParams): device id, version code and package. */
    public static String params(Context context) {
        try {
            return new JSONObject().put("di", AppHelper.getDI(context)).put("version_code", AppHelper.getVersionCode(context)).put("package", context.getPackageName()).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
