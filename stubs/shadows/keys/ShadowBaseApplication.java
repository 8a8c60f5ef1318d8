/*
 * STAND-IN for the native library "keys": at start-up it brings up the stand-in server that its hosts
 * (and the JVM's HTTP proxy) point at. Each test's application is a new process, so the app's
 * process-wide cache (SharedMap, e.g. the encrypted preferences) starts empty here.
 */
package keys;

import android.content.Context;

import app.BaseApplication;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BaseApplication.class)
public class ShadowBaseApplication extends org.robolectric.shadows.ShadowApplication {
    @Implementation
    protected static void init(Context ctx) {
        app.ui3.SharedMap.entries.clear();
        stubserver.StandInServer.baseUrl();
    }
}
