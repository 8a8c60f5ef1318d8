/*
 * Installs two fake packages into Robolectric's package manager and turns app filtering on. The
 * tests then drive ApplicationActivity through row clicks, the select-all box, the reset dialog
 * handler and the search listener. Each change is checked both on screen and in the rows stored in
 * ComponentHolder.getApplications(). await(), shared with AppListsTest, lets the asynchronous
 * loads finish.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import app.core.ComponentHolder;
import app.ui3.DialogClickHandler;

import java.util.function.BooleanSupplier;

import net.alrolin.openvpn.InfoWindowHolder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import xyz.dorlevex.app.R;

/** The split-tunnel app list. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationActivityTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // Beta is installed before Alpha, so Alpha coming first in the list shows name order, not
        // install order.
        install("com.example.beta", "Beta");
        install("com.example.alpha", "Alpha");
        // Filtering is allowed for the selected server and switched on.
        AppHelper.getEncryptedPreferences(context).edit().putBoolean("PKEY_13.1", true).putBoolean("PKEY_12.1", true).commit();
    }

    private static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.GREEN));
    }

    /**
     * Polls up to 500 times, each time running pending main-looper work and then sleeping 10 ms,
     * so results posted back to the main thread get delivered. After roughly 5 s it fails with
     * "condition not reached".
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private static ApplicationActivity open() throws InterruptedException {
        ApplicationActivity activity = Robolectric.buildActivity(ApplicationActivity.class).setup().get();
        await(() -> activity.mainContent.getVisibility() == View.VISIBLE);
        return activity;
    }

    private static JSONObject row(String packageName) throws Exception {
        // Searches the stored app rows by package. A package that is not found fails the test with
        // an AssertionError.
        JSONArray rows = ComponentHolder.getApplications();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("package").equals(packageName)) {
                return rows.getJSONObject(i);
            }
        }
        throw new AssertionError(packageName + " not stored");
    }

    @Test
    public void listsTheInstalledAppsAndAnExcludedAppStaysExcludedAfterAReload() throws Exception {
        ApplicationActivity activity = open();
        assertEquals(2, activity.appsListView.getAdapter().getCount());
        // Both installed apps are listed, with Alpha first by name.
        assertEquals("Alpha", ((JSONObject) activity.appsAdapter.getItem(0)).getString("name"));

        View alpha = activity.appsAdapter.getView(0, null, activity.appsListView);
        // Tapping a checked row excludes that app, so the counter drops to 1/2 selected.
        alpha.findViewById(R.id.list_item).performClick();

        assertEquals("Alpha excluded!", ShadowToast.getTextOfLatestToast());
        assertEquals("1/2 selected", activity.selectAllText.getText().toString());
        // A second activity reloads from storage. The stored flags and the counter must still show
        // Alpha excluded and Beta checked.
        ApplicationActivity reloaded = open();
        assertFalse(row("com.example.alpha").getBoolean("checked"));
        assertTrue(row("com.example.beta").getBoolean("checked"));
        assertEquals("1/2 selected", reloaded.selectAllText.getText().toString());
    }

    @Test
    public void selectAllAndResetRewriteEveryApp() throws Exception {
        ApplicationActivity activity = open();

        // Every app is selected, so the click clears the box and deselects them all.
        activity.selectAllCheckBox.performClick();
        // Also waits for the box to be clickable again, so every row has been rewritten before the
        // rows are read.
        await(() -> activity.mainContent.getVisibility() == View.VISIBLE && activity.selectAllCheckBox.isClickable());
        assertFalse(row("com.example.alpha").getBoolean("checked"));
        assertFalse(row("com.example.beta").getBoolean("checked"));
        assertEquals("0/2 selected", activity.selectAllText.getText().toString());

        // Handler kind 1 on this screen resets the list, which checks every app again.
        new DialogClickHandler(1, activity).onClick(null, 0);
        await(() -> activity.mainContent.getVisibility() == View.VISIBLE);
        assertTrue(row("com.example.alpha").getBoolean("checked"));
        assertTrue(row("com.example.beta").getBoolean("checked"));
    }

    @Test
    public void searchFiltersByNamePrefixOrPackage() throws Exception {
        ApplicationActivity activity = open();
        // InfoWindowHolder kind 20 serves as the screen's search listener here.
        InfoWindowHolder search = new InfoWindowHolder(20, activity);

        // "be" matches only Beta, by name prefix; "com.example" matches both, through the package
        // name.
        search.onQueryTextChange("be");
        await(() -> activity.appsAdapter.getCount() == 1);
        assertEquals("Beta", ((JSONObject) activity.appsAdapter.getItem(0)).getString("name"));

        search.onQueryTextChange("com.example");
        await(() -> activity.appsAdapter.getCount() == 2);
    }
}
