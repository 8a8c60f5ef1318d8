/*
 * Immutable value holder for app and device details: the constructor copies package, version,
 * build, locale, country, OS, model and process values into public final fields that callers read
 * directly.
 */
package belvera.android.library;

public final class AppInfo {

    public final String appId;
    public final String appVersion;
    public final String deviceModel;
    public final String processName;
    public final String packageName;
    public final String buildId;
    public final String locale;
    public final String country;
    public final String osName;

    /**
     * Arguments are positional and most are Strings, so swapping two still compiles; callers must
     * follow this exact order, which differs from the field declaration order.
     */
    public AppInfo(String packageName, String appVersion, long maxMemory, long availableMemory, String deviceModel, String osName, String appId, String buildId, String locale, String country, String processName) {
        this.packageName = packageName;
        this.appVersion = appVersion;
        this.deviceModel = deviceModel;
        this.osName = osName;
        this.appId = appId;
        this.buildId = buildId;
        this.locale = locale;
        this.country = country;
        this.processName = processName;
    }
}
