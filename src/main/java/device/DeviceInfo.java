/*
 * context must be set before getDeviceType is called; it reads the screen size bits, counting
 * large and xlarge as tablet and small, normal and undefined as phone.
 */
package device;

import android.content.Context;
import android.content.res.Configuration;

/** What kind of device the app runs on, as the request parameters report it. */
public final class DeviceInfo {
    public Context context;

    public String getDeviceType() {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
    }
}
