/*
 * STAND-IN for the native library "keys" in AppConstant: each hidden value comes from the setting
 * keys.<name> and is empty when unset.
 */
package keys;

import app.AppConstant;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric, each of AppConstant's static String getters is replaced by Keys.value with
 * the getter's own name as the key, so appFilter reads the system property keys.appFilter. An
 * unset property gives an empty string, never null.
 */
@Implements(AppConstant.class)
public class ShadowAppConstant {
    @Implementation
    protected static String appFilter() {
        return Keys.value("appFilter");
    }

    @Implementation
    protected static String getAppPackagePubString() {
        return Keys.value("getAppPackagePubString");
    }

    @Implementation
    protected static String getAppPackageProString() {
        return Keys.value("getAppPackageProString");
    }

    @Implementation
    protected static String getAppPackage() {
        return Keys.value("getAppPackage");
    }

    @Implementation
    protected static String bypassNetflixString() {
        return Keys.value("bypassNetflixString");
    }

    @Implementation
    protected static String backQueryString() {
        return Keys.value("backQueryString");
    }

    @Implementation
    protected static String magicStr() {
        return Keys.value("magicStr");
    }

    @Implementation
    protected static String sslString() {
        return Keys.value("sslString");
    }

    @Implementation
    protected static String backInjectString() {
        return Keys.value("backInjectString");
    }

    @Implementation
    protected static String backInjectSFString() {
        return Keys.value("backInjectSFString");
    }

    @Implementation
    protected static String privoxyPortString() {
        return Keys.value("privoxyPortString");
    }

    @Implementation
    protected static String directString() {
        return Keys.value("directString");
    }

    @Implementation
    protected static String remoteSpaceString() {
        return Keys.value("remoteSpaceString");
    }

    @Implementation
    protected static String remoteRandomString() {
        return Keys.value("remoteRandomString");
    }

    @Implementation
    protected static String routeSpaceString() {
        return Keys.value("routeSpaceString");
    }

    @Implementation
    protected static String defaultRouteString() {
        return Keys.value("defaultRouteString");
    }

    @Implementation
    protected static String routeGatewayStr() {
        return Keys.value("routeGatewayStr");
    }

    @Implementation
    protected static String admobStr() {
        return Keys.value("admobStr");
    }

    @Implementation
    protected static String etcHostsStr() {
        return Keys.value("etcHostsStr");
    }

    @Implementation
    protected static String dnsSpace() {
        return Keys.value("dnsSpace");
    }
}
