/*
 * Builds AboutActivity through setup() under Robolectric and checks, in one test, the version line
 * and the device-ID long press.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import xyz.dorlevex.app.R;

/** The About screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionAndCopiesTheDeviceIdOnLongPress() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Context context = RuntimeEnvironment.getApplication();

        TextView version = activity.findViewById(R.id.app_name_version);
        // The version line must be exactly the app name, one space, then
        // AppHelper.getVersionInfoFull for this activity.
        assertEquals(activity.getString(R.string.app) + " " + AppHelper.getVersionInfoFull(activity), version.getText().toString());

        TextView deviceId = activity.findViewById(R.id.device_id);
        String id = deviceId.getText().toString();
        assertFalse(id.isEmpty());
        // The long press must copy the shown ID unchanged as the first item of the primary clip,
        // read back through the application's clipboard service.
        deviceId.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
