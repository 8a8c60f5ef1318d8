/*
 * Seeds the resources table with one encrypted row per type through store(). Each test then opens
 * a list screen under Robolectric and waits, with ApplicationActivityTest.await, until its main
 * content is visible, since the lists load asynchronously. Rows are rendered through the adapter
 * with text() and checked for filtering, name order and the actions each screen offers.
 */
package app;

import static app.ApplicationActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.maps.CryptoUtil;
import app.ui3.DialogClickHandler;
import app.ui3.ResourceDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import xyz.dorlevex.app.R;

/** The blocked, gaming and favourite lists shown from the stored resources. */
@RunWith(RobolectricTestRunner.class)
public class AppListsTest {

    private static void store(String type, JSONArray data) {
        // The database object is created before the insert, which goes through the static
        // ResourceDatabase.database.
        new ResourceDatabase(RuntimeEnvironment.getApplication());
        ContentValues values = new ContentValues();
        values.put("version_code", 3);
        values.put("version_name", "1.3");
        values.put("type", type);
        values.put("changelog", "changes");
        values.put("released_date", "2026-01-01");
        // Only the data column is encrypted, matching how BootstrapTest reads stored rows back
        // with CryptoUtil.decrypt.
        values.put("data", CryptoUtil.encrypt("YOUR_ENCRYPTION_KEY", "YOUR_ENCRYPTION_IV", data.toString()));
        ResourceDatabase.database.insert("resources", null, values);
    }

    private static JSONObject app(String name, String packageName, boolean reserved) throws Exception {
        return new JSONObject().put("name", name).put("package", packageName).put("reserved", reserved);
    }

    /**
     * Every server shares the same code, tags and flags. Only id, name, source and the VIP flag
     * vary, and the favourites test filters on these.
     */
    private static JSONObject server(String id, String name, String source, boolean vip) throws Exception {
        return new JSONObject().put("server_id", id).put("name", name).put("code", "DE").put("tags", "fast,streaming")
                .put("publish_app_package", "FREE").put("source", source).put("is_gaming", false).put("is_vip", vip)
                .put("is_private", false).put("allow_torrent", true).put("client_distance", 1000);
    }

    private static String text(ListView list, int position, int id) {
        // A fresh row is built with no view to recycle, so the text comes straight from the
        // adapter's current item at that position.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void blockedAppsListTheStoredBlockedApps() throws Exception {
        store("BLOCKED_APP", new JSONArray().put(app("Zapper", "com.zap", false)).put(app("Abuser", "com.abuse", false)));

        BlacklistedActivity activity = Robolectric.buildActivity(BlacklistedActivity.class).setup().get();
        await(() -> activity.mainContent.getVisibility() == View.VISIBLE);

        assertEquals(2, activity.blacklistedListView.getAdapter().getCount());
        // Zapper is stored before Abuser but rows are listed by name. So Abuser is row 0, and
        // Zapper's row 1 shows its package in text2.
        assertEquals("Abuser", text(activity.blacklistedListView, 0, R.id.text1));
        assertEquals("com.zap", text(activity.blacklistedListView, 1, R.id.text2));
    }

    @Test
    public void anEmptyBlockedListShowsNoRows() throws Exception {
        store("BLOCKED_APP", new JSONArray());

        BlacklistedActivity activity = Robolectric.buildActivity(BlacklistedActivity.class).setup().get();
        await(() -> activity.mainContent.getVisibility() == View.VISIBLE);

        // An empty array still reaches the visible content, just with zero rows.
        assertEquals(0, activity.blacklistedListView.getAdapter().getCount());
    }

    @Test
    public void gamingAppsLeaveOutReservedOnesAndTheUpdateItemChecksGamingResources() throws Exception {
        store("GAMING_APP", new JSONArray().put(app("Raid", "com.raid", false)).put(app("Secret", "com.secret", true)).put(app("Arena", "com.arena", false)));

        GamingAppsActivity activity = Robolectric.buildActivity(GamingAppsActivity.class).setup().get();
        await(() -> activity.mainContent.getVisibility() == View.VISIBLE);

        // Of the three stored apps, Secret is reserved and dropped, leaving Arena then Raid by
        // name.
        assertEquals(2, activity.appsList.getAdapter().getCount());
        assertEquals("Arena", text(activity.appsList, 0, R.id.text1));
        assertEquals("Raid", text(activity.appsList, 1, R.id.text1));
        activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_check_updates));
        // The check-updates item starts ResourcesActivity with RESOURCE_TYPE set to GAMING_APP.
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResourcesActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("GAMING_APP", update.getStringExtra("RESOURCE_TYPE"));
    }

    @Test
    public void aFavouriteServerShowsFirstUntilTheFavouritesAreReset() throws Exception {
        store("SERVER", new JSONArray().put(server("1", "Berlin", "api", false)).put(server("2", "Amsterdam", "api", false))
                .put(server("3", "Oslo", "api", false)).put(server("4", "Imported", "OTA", false)).put(server("5", "Vip", "api", true)));

        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        await(() -> activity.mainContent.getVisibility() == View.VISIBLE);
        // OTA servers and VIP servers without a purchase are left out; the rest is by name.
        assertEquals(3, activity.serverList.getAdapter().getCount());
        // Amsterdam, Berlin and Oslo remain, so Oslo sits at position 2 before it is tapped.
        assertEquals("Amsterdam", text(activity.serverList, 0, R.id.server_item_name));

        View oslo = activity.serverList.getAdapter().getView(2, null, activity.serverList);
        oslo.findViewById(R.id.list_item).performClick();

        assertEquals("Successfully added!", ShadowToast.getTextOfLatestToast());
        // Tapping Oslo's list item makes it a favourite, which moves it to the top.
        assertEquals("Oslo", text(activity.serverList, 0, R.id.server_item_name));

        // Handler kind 2 on this screen resets the favourites and reloads, so once the content is
        // visible again the plain name order returns.
        new DialogClickHandler(2, activity).onClick(null, 0);
        await(() -> activity.mainContent.getVisibility() == View.VISIBLE);
        assertEquals("Amsterdam", text(activity.serverList, 0, R.id.server_item_name));
        assertEquals("Oslo", text(activity.serverList, 2, R.id.server_item_name));
    }
}
