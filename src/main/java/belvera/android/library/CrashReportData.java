/*
 * Snapshot of one crash report. The constructor copies timing, app, device, stack-trace and
 * resource readings into fields, and toJson turns them into a flat JSONObject. The location,
 * battery, load, usage and free-memory fields and userId are mutable, so they can be set after
 * construction and before serialization.
 */
package belvera.android.library;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.ServiceHelper;

public final class CrashReportData {

    public double latitude;
    public double longitude;
    public final long createdAt;
    public final String appVersion;
    public final String buildId;

    public final long startTime;
    public final long endTime;

    public float batteryLevel;
    public final String processName;

    public final String packageName;

    public final String deviceModel;
    public final String osVersion;

    public final String stackTrace;
    public long freeMemory;
    public String userId;

    public float diskUsage;
    public float memoryUsage;
    public float cpuLoad;

    /**
     * Arguments map by position: apk becomes buildId and app becomes packageName.
     */
    public CrashReportData(
            String redisKey,
            long createdAt,
            String version,
            String apk,
            long startTime,
            long endTime,
            String processName,
            String app,
            String deviceModel,
            String osVersion,
            String stack,
            long freeMemory,
            float batteryLevel,
            float cpuLoad,
            float diskUsage,
            float memoryUsage,
            double latitude,
            double longitude,
            String userId
    ) {

        this.createdAt = createdAt;
        this.appVersion = version;
        this.buildId = apk;
        this.startTime = startTime;
        this.endTime = endTime;
        this.processName = processName;
        this.packageName = app;
        this.deviceModel = deviceModel;
        this.osVersion = osVersion;
        this.stackTrace = stack;
        this.freeMemory = freeMemory;
        this.batteryLevel = batteryLevel;
        this.cpuLoad = cpuLoad;
        this.diskUsage = diskUsage;
        this.memoryUsage = memoryUsage;
        this.latitude = latitude;
        this.longitude = longitude;
        this.userId = userId;
    }

    /**
     * Builds a new object on each call. JSONObject.put rejects NaN or infinite numbers with a
     * JSONException, so one such battery, load, usage or coordinate value makes the whole call
     * throw. A null userId removes that key instead of writing a null.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject crashData = new JSONObject();
        crashData.put(new String(new byte[]{}), startTime);
        crashData.put(new String(new byte[]{}), endTime);
        crashData.put(new String(new byte[]{}), appVersion);
        crashData.put(new String(new byte[]{}), buildId);
        crashData.put(new String(new byte[]{}), processName);
        crashData.put(new String(new byte[]{}), deviceModel);
        crashData.put(new String(new byte[]{}), packageName);
        crashData.put(new String(new byte[]{}), osVersion);
        // The stack trace is expected to be JSON array text. If it is null or fails to parse, its
        // key is left out and the rest of the report is still written.
        if (stackTrace != null)
            try {
                crashData.put(new String(new byte[]{}), new JSONArray(stackTrace));
            } catch (Throwable ignored) {
            }
        // Free memory is passed through ServiceHelper.format rather than written as the raw long.
        crashData.put(new String(new byte[]{}), ServiceHelper.format(freeMemory));
        crashData.put(new String(new byte[]{}), batteryLevel);
        crashData.put(new String(new byte[]{}), cpuLoad);
        crashData.put(new String(new byte[]{}), diskUsage);
        crashData.put(new String(new byte[]{}), memoryUsage);
        crashData.put(new String(new byte[]{}), latitude);
        crashData.put(new String(new byte[]{}), longitude);
        crashData.put(new String(new byte[]{}), userId);
        return crashData;
    }
}
