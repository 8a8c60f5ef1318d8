/*
 * Covers the VIP access screen's opening credits sync, a maintenance answer, a shown and a failed
 * rewarded ad, and sign-in. setUp clears stubserver.CreditsSync.ACCOUNTS so every test starts with
 * a new account, and the tests read and write the encrypted preferences from AppHelper. await()
 * lets network answers arrive in real time while the main looper runs. System properties set the
 * answer status for /credits-sync/synchronize and the site key. tearDown clears them so they do
 * not carry into the next test.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import app.ui3.ActivityCallback;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import xyz.dorlevex.app.R;

/** The VIP access screen's credits sync and rewarded ad. */
@RunWith(RobolectricTestRunner.class)
public class VIPAccessControlActivityTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        stubserver.CreditsSync.ACCOUNTS.clear();
        prefs = AppHelper.getEncryptedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.status./credits-sync/synchronize");
        System.clearProperty("keys.recaptcha_site_key");
    }

    /**
     * Makes up to 500 polls, draining the main looper and sleeping 10 ms each time, which gives
     * the condition about 5 s of real time. The final assert fails the test if the condition never
     * became true.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void creditsSyncStoresWhatTheServerComputed() throws Exception {
        // 7200 in PKEY_25 matches the 7,200,000 ms used in the expiry bounds below.
        prefs.edit().putLong("PKEY_25", 7200L).commit();
        long before = System.currentTimeMillis();
        VIPAccessControlActivity activity = Robolectric.buildActivity(VIPAccessControlActivity.class).setup().get();

        // A non-empty PKEY_31 means the sync's answer has been stored.
        await(() -> !prefs.getString("PKEY_31", "").isEmpty());
        // A new account: no points, so every leaderboard entry (4) ranks above it.
        assertEquals(5, prefs.getInt("PKEY_30", 0));
        assertEquals(0, prefs.getInt("PKEY_37", -1));
        assertEquals(2, prefs.getInt("PKEY_43", 0));
        long expiry = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(prefs.getString("PKEY_34", "")).getTime();
        // The expiry must fall between 7198 s after the start and 7200 s after the check. The 2 s
        // allowed below the exact sum covers the whole-second date format and the time the sync
        // took.
        assertTrue(expiry >= before + 7199000L - 1000L && expiry <= System.currentTimeMillis() + 7200000L);
        // The seeded 7200 may only have dropped by the seconds that passed during the sync.
        assertTrue(prefs.getLong("PKEY_25", 0L) > 7100L);

        // One more simulated second lets the screen show the stored rank.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("Rank: #5", ((android.widget.TextView) activity.findViewById(R.id.vip_rank)).getText().toString());
    }

    @Test
    public void syncUnderMaintenanceOpensMaintenanceScreen() throws Exception {
        // A 503 answer makes the activity finish and start MaintenanceActivity. The 500 answer in
        // the sign-in test does neither.
        System.setProperty("stub.status./credits-sync/synchronize", "503");
        VIPAccessControlActivity activity = Robolectric.buildActivity(VIPAccessControlActivity.class).setup().get();

        await(activity::isFinishing);
        assertEquals(MaintenanceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shownRewardedAdAddsTheRewardHours() throws Exception {
        VIPAccessControlActivity activity = Robolectric.buildActivity(VIPAccessControlActivity.class).setup().get();
        // The opening sync brings the reward size (2 hours) and no VIP time.
        await(() -> prefs.getInt("PKEY_43", 0) == 2 && activity.rewardedAd != null);
        assertEquals(0L, prefs.getLong("PKEY_25", -1L));
        assertEquals(View.VISIBLE, activity.rewardAdsReadyLayout.getVisibility());

        // The reward is applied during the click itself: PKEY_25 goes from 0 to 2 × 3600 = 7200,
        // and PKEY_41 counts one ad.
        activity.findViewById(R.id.watch_ads_to_access).performClick();

        assertEquals(2 * 3600L, prefs.getLong("PKEY_25", 0L));
        assertEquals(1, prefs.getInt("PKEY_41", 0));
        assertTrue(prefs.getBoolean("PKEY_29", false));
    }

    @Test
    public void failedAdLoadAddsNothing() throws Exception {
        prefs.edit().putLong("PKEY_25", 600L).putInt("PKEY_43", 2).commit();
        VIPAccessControlActivity activity = Robolectric.buildActivity(VIPAccessControlActivity.class).setup().get();
        await(() -> !prefs.getString("PKEY_31", "").isEmpty());
        long credits = prefs.getLong("PKEY_25", 0L);

        // Calls the load callback directly with a failure, so the activity drops rewardedAd and
        // shows its waiting layout.
        new ActivityCallback(activity, 0).onLoadFailed(new ads.AdErrorInfo(3, "No ad to show."));
        assertNull(activity.rewardedAd);
        assertEquals(View.VISIBLE, activity.rewardAdsWaitingLayout.getVisibility());
        // With no ad loaded, the click only shows a toast, and PKEY_25 and PKEY_29 keep their
        // values.
        activity.findViewById(R.id.watch_ads_to_access).performClick();

        assertEquals("Reward ad not ready yet, please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(credits, prefs.getLong("PKEY_25", 0L));
        assertFalse(prefs.getBoolean("PKEY_29", false));
    }

    @Test
    public void recaptchaSignInStoresTheAccount() throws Exception {
        // The sync fails here (no maintenance), so only the sign-in can bring the account id.
        System.setProperty("stub.status./credits-sync/synchronize", "500");
        VIPAccessControlActivity activity = Robolectric.buildActivity(VIPAccessControlActivity.class).setup().get();
        View login = activity.findViewById(R.id.vip_login);
        assertEquals(View.VISIBLE, login.getVisibility());

        // Without a site key the reCAPTCHA check fails and nothing is stored.
        login.performClick();
        // Sign-in answers asynchronously, so the test waits for the generic error toast instead of
        // checking at once.
        await(() -> activity.getString(R.string.an_error_occurred).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", prefs.getString("PKEY_31", ""));

        System.setProperty("keys.recaptcha_site_key", "site-key-1");
        login.performClick();
        await(() -> !prefs.getString("PKEY_31", "").isEmpty());
        assertTrue(prefs.getString("PKEY_32", "").startsWith("Member "));
        // The token starts with the configured key, which shows the second attempt used it.
        assertTrue(activity.recaptchaToken.startsWith("site-key-1."));
    }
}
