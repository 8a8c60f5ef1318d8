/*
 * Holds the data describing one crash: an error code, the exception's class name and message, the
 * version code, app name, process name, SDK level and thread name, a JSONArray of extras, and
 * lists of stack frames and causes. All of it goes through package-private getters and setters
 * with no validation. Each setter stores its argument as given, null included, and each getter
 * returns the stored reference. A caller that changes a returned list or JSONArray therefore
 * changes this object's data.
 */
package belvera.android.library;

import java.util.List;

import org.json.JSONArray;

class CrashInfo {
    /**
     * The int fields read as zero until their setters run.
     */
    private int errorCode;
    private String exceptionClassName;
    private String exceptionMessage;
    private int versionCode;
    private String appName;
    private String processName;
    private int sdkVersion;
    private String threadName;
    private JSONArray extras;
    /**
     * Raw Lists: the element type of frames and causes is set by whoever calls the setters.
     */
    private List stackFrames;
    private List causes;
    List getStackFrames() {
        return stackFrames;
    }
    void setErrorCode(int i) {
        this.errorCode = i;
    }
    void setExceptionMessage(String s) {
        this.exceptionMessage = s;
    }
    void setStackFrames(List l) {
        this.stackFrames = l;
    }
    void setExtras(JSONArray j) {
        this.extras = j;
    }
    String getExceptionMessage() {
        return this.exceptionMessage;
    }
    void setSdkVersion(int i) {
        this.sdkVersion = i;
    }
    void setProcessName(String s) {
        this.processName = s;
    }
    void setCauses(List l) {
        this.causes = l;
    }
    JSONArray getExtras() {
        return this.extras;
    }
    void setVersionCode(int i) {
        this.versionCode = i;
    }
    void setAppName(String s) {
        this.appName = s;
    }
    String getProcessName() {
        return this.processName;
    }
    void setThreadName(String s) {
        this.threadName = s;
    }
    String getAppName() {
        return this.appName;
    }
    void setExceptionClassName(String s) {
        this.exceptionClassName = s;
    }
    String getThreadName() {
        return this.threadName;
    }
    int getErrorCode() {
        return this.errorCode;
    }
    List getCauses() {
        return this.causes;
    }
    String getExceptionClassName() {
        return this.exceptionClassName;
    }
    int getSdkVersion() {
        return this.sdkVersion;
    }
    int getVersionCode() {
        return this.versionCode;
    }
}
