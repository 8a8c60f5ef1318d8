/*
 * Bundles the app, device, OS and version identifiers with an id provider, an instance id and an
 * int source, so they travel together as one immutable value.
 */
package app.config;

import com.google.firebase.crashlytics.internal.common.u_2;

public final class SettingsRequestInfo {
    public final String appId;
    public final String deviceModel;
    public final String osBuildVersion;
    public final String osDisplayVersion;
    public final u_2 idProvider;
    public final String instanceId;
    public final String displayVersion;
    public final String buildVersion;
    public final int source;

    /**
     * Stores each argument as given, with no null or range checks, so a null String or any int
     * source is kept as is.
     */
    public SettingsRequestInfo(String appId, String deviceModel, String osBuildVersion, String osDisplayVersion,
            u_2 idProvider, String instanceId, String displayVersion, String buildVersion, int source) {
        this.appId = appId;
        this.deviceModel = deviceModel;
        this.osBuildVersion = osBuildVersion;
        this.osDisplayVersion = osDisplayVersion;
        this.idProvider = idProvider;
        this.instanceId = instanceId;
        this.displayVersion = displayVersion;
        this.buildVersion = buildVersion;
        this.source = source;
    }
}
