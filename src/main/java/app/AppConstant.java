/*
 * Exposes app-wide constants: package names and a set of key strings fetched once from native
 * methods at class load, an access-point state value, and fixed arrays of server tier and region
 * names. All values are static, so they are read without creating an instance.
 */
package app;

/**
 * Abstract with only static members, so it is never instantiated.
 */
public abstract class AppConstant {
    static {
        // Static blocks and field initializers run in textual order, so this call and every
        // native-backed field below run before the loadLibrary block at the end of the class; they
        // need the native library already loaded in the process.
        appFilter();
    }

    public static native String appFilter();
    public static native String getAppPackagePubString();
    public static native String getAppPackageProString();
    public static native String getAppPackage();

    /**
     * Each key is fetched once from native code during class initialization and stays fixed for
     * the process.
     */
    public static final String pubPackageName = getAppPackagePubString();
    public static final String proPackageName  = getAppPackageProString();
    public static final String packageName = getAppPackage();

    /**
     * The Wi-Fi AP state that means the hotspot is on (13, as WIFI_AP_STATE_CHANGED reports it).
     */
    public static final int WIFI_AP_STATE_ENABLED = 13;

    public static native String bypassNetflixString();
    public static native String backQueryString();
    public static native String magicStr();
    public static native String sslString();
    public static native String backInjectString();
    public static native String backInjectSFString();
    public static native String privoxyPortString();
    public static native String directString();
    public static native String remoteSpaceString();
    public static native String remoteRandomString();
    public static native String routeSpaceString();
    public static native String defaultRouteString();
    public static native String routeGatewayStr();
    public static native String admobStr();
    public static native String etcHostsStr();
    public static native String dnsSpace();

    public static final String bypassNetflixKey = bypassNetflixString();
    public static final String backQueryKey = backQueryString();
    public static final String magicKey = magicStr();
    public static final String sslKey = sslString();
    public static final String backInjectKey = backInjectString();
    public static final String backInjectSfKey = backInjectSFString();
    public static final String privoxyPortKey = privoxyPortString();
    public static final String directKey = directString();
    public static final String remoteSpaceKey = remoteSpaceString();
    public static final String remoteRandomKey = remoteRandomString();
    public static final String routeSpaceKey = routeSpaceString();
    public static final String defaultRouteKey = defaultRouteString();
    public static final String routeGatewayKey = routeGatewayStr();
    public static final String admobKey = admobStr();
    public static final String etcHostsKey = etcHostsStr();
    public static final String dnsKey = dnsSpace();

    //server tiers & regions
    public static final String[] regionNames = new String[] {"ASIA", "AMERICA", "EUROPE", "OCEANIA", "AFRICA"};
    /**
     * Tier arrays and region-filter arrays list different sets; both start with ALL and end with
     * SECRET, OTA, FAVORITES.
     */
    public static final String[] serverTierNames = new String[]{"ALL", "NORMAL", "GAMING", "STREAMING", "DOWNLOADING", "SPECIAL", "SUPREME", "VIP", "SECRET", "OTA", "FAVORITES"};
    public static final String[] regionFilterNames = new String[]{"ALL", "AFRICA", "AMERICA", "ASIA", "EUROPE", "OCEANIA", "VIP", "SECRET", "OTA", "FAVORITES"};

    /**
     * The WithPro arrays insert PRO right after VIP, so from SECRET onward each index is one
     * higher than in the plain arrays, e.g. SECRET is 8 in serverTierNames and 9 here.
     */
    public static final String[] serverTierNamesWithPro = new String[]{"ALL", "NORMAL", "GAMING", "STREAMING", "DOWNLOADING", "SPECIAL", "SUPREME", "VIP", "PRO", "SECRET", "OTA", "FAVORITES"};
    public static final String[] filterTierNamesWithPro = new String[]{"ALL", "AFRICA", "AMERICA", "ASIA", "EUROPE", "OCEANIA", "VIP", "PRO", "SECRET", "OTA", "FAVORITES"};

    // The native calls above rely on the library having been loaded earlier by BaseApplication
    static {
        System.loadLibrary("keys");
    }
}
