/*
 * STAND-IN for the ads SDK's load error (ads are not served here): the code and message of a
 * failed ad load.
 */
package ads;

public final class AdErrorInfo {
    /** 3 = no ad to serve (the stand-in's only failure: an empty ad unit id). */
    public final int code;
    public final String message;

    public AdErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdErrorInfo(" + code + ", " + message + ")";
    }
}
