/*
 * STAND-IN for the native library "keys": its hosts and hidden values can't be had. A host is the
 * stand-in server's URL plus a path (the system property keys.host replaces the server); any other
 * hidden value comes from the system property keys.<name>, empty when unset.
 */
package keys;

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
}
