/*
 * Robolectric tests of MainActivity's start path, which depends on whether a licence key for the
 * current version name is stored in the encrypted preferences. Without the key, the splash and the
 * unlicensed panel show, and the panel's OK button opens a store page and finishes the activity.
 * With the key, the activity starts UiModeSelectionActivity instead.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import xyz.dorlevex.app.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void freshStartShowsSplashAndUnlicensedPanelWhoseOkOpensTheStore() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second of virtual time lets delayed startup steps run before the visibility checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_icon).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_unlicense_wrapper).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_page_loader).getVisibility());
        // Nothing may start on its own while the panel is up; the store opens only on click.
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);

        activity.findViewById(R.id.unlicense_ok).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link must end with id=<this package>, so it names this app whatever package
        // the build uses.
        assertTrue(store.getDataString().endsWith("id=" + activity.getPackageName()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void licensedStartWithoutUiModeOpensModeSelection() {
        Context app = RuntimeEnvironment.getApplication();
        // The key is PKEY_1 followed by the version name, so a stored value applies only to the
        // running version. The test stores false and still expects the licensed path.
        AppHelper.getEncryptedPreferences(app).edit().putBoolean("PKEY_1" + AppHelper.getVersionName(app), false).commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(UiModeSelectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_unlicense_wrapper).getVisibility());
    }
}
