/*
 * Plain string constants with no logic, read by the client screens.
 */
package net.alrolin.openvpn;

/** Constants of the older client screens: payload methods, config text pieces, setting keys. */
public final class AppConstants {
    private AppConstants() {
    }

    public static final String PURCHASED = "PURCHASED";
    /**
     * Two-letter country codes in the ISO 3166 style.
     */
    public static final String CHINA = "CN";
    public static final String RUSSIA = "RU";

    /** Setting (OpenVPNPrefs "bypass_netflix") that swaps the config's DNS lines. */
    public static final String NETFLIX_MODE = "bypass_netflix";

    /** Payload methods of the PAYLOAD resource (a host may also mark them by its first character). */
    public static final String PROXY_PAYLOAD_METHOD = "HTTP_PROXY";
    public static final String PROXY_MAGIC_METHOD = "MAGIC";
    public static final String CUSTOM_FORWARDING = "SSL";
    public static final String CUSTOM_SLOWDNS = "SLOWDNS";
    public static final String CUSTOM_LOCAL_FORWARDING = "LOCAL_FORWARDING";
    /** The host of the direct payload: the config is used as it is. */
    public static final String NO_PAYLOAD_HOST = "direct";
    public static final String SLOWDNS_PROXY_PORT = "5300";

    /** OpenVPN config text. */
    public static final String REMOTE_PREFIX = "remote ";
    /**
     * remote-random is the OpenVPN directive that makes the client try its remote entries in
     * random order.
     */
    public static final String FORWARDING_HEADER = "remote-random";
    public static final String ROUTE_PLACEHOLDER = "#ROUTES";
    public static final String ROUTE_PREFIX = "route ";
    public static final String ROUTE_SUFFIX = " 255.255.255.255 net_gateway";
}
