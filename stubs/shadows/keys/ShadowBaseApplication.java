/* STAND-IN for the native library "keys": its start-up hook has nothing to set up here. */
package keys;

import android.content.Context;

import app.BaseApplication;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BaseApplication.class)
public class ShadowBaseApplication extends org.robolectric.shadows.ShadowApplication {
    @Implementation
    protected static void init(Context ctx) {
    }
}
