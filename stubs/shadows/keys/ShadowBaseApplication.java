/*
 * STAND-IN for the native library "keys": at start-up it brings up the stand-in server that its hosts
 * (and the JVM's HTTP proxy) point at.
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
        stubserver.StandInServer.baseUrl();
    }
}
