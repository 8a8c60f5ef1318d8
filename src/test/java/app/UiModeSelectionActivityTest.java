/*
 * Picks the second of the two pages on the UI mode selection screen and presses continue. It
 * checks that "expert" is stored under app_ui_mode, that the screen finishes and that MainActivity
 * is started. It then starts that MainActivity with the bootstrap flag cleared and checks that it
 * opens OpenVPNExpertClientActivity.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.ui3.SharedMap;

import net.alrolin.openvpn.OpenVPNExpertClientActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prefs.PrefsKeys;
import xyz.dorlevex.app.R;

/** The UI mode choice. */
@RunWith(RobolectricTestRunner.class)
public class UiModeSelectionActivityTest {
    /** The encrypted preferences are cached process-wide; each test starts with its own. */
    @Before
    public void freshPreferences() {
        SharedMap.entries.clear();
    }

    @Test
    public void choosingExpertStoresTheModeAndMainActivityOpensTheExpertClient() {
        UiModeSelectionActivity activity = Robolectric.buildActivity(UiModeSelectionActivity.class).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.viewPagerExperience);
        TabLayout dots = activity.findViewById(R.id.tabDots);
        assertEquals(2, dots.getTabCount());

        // Selecting tab 1 and idling moves the ViewPager2 to page 1, the page whose continue
        // button stores "expert".
        dots.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.buttonContinue).performClick();

        // The mode is read from the plain preferences file named by PrefsKeys.getPreferencesName,
        // not from the encrypted preferences.
        assertEquals("expert", activity.getSharedPreferences(PrefsKeys.getPreferencesName(activity), Context.MODE_PRIVATE).getString("app_ui_mode", null));
        assertTrue(activity.isFinishing());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // Past the bootstrap (PKEY_1 false), MainActivity opens the chosen client.
        AppHelper.getEncryptedPreferences(activity).edit().putBoolean("PKEY_1" + AppHelper.getVersionName(activity), false).commit();
        // Built from the intent the selection screen started, so MainActivity receives exactly
        // what that screen sent it.
        MainActivity next = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(OpenVPNExpertClientActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }
}
