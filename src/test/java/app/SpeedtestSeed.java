/*
 * Replaces the stored RAW_SERVER resource row with the data field of
 * ResourceData.envelope("SERVER"), then selects the refresh menu item on the started activity so
 * the screen reloads from that row.
 */
package app;

import android.app.Activity;
import android.content.ContentValues;
import android.view.MenuItem;

import app.ui3.ResourceDatabase;

import java.util.function.Consumer;

import org.robolectric.fakes.RoboMenuItem;

import stubserver.ResourceData;

import xyz.dorlevex.app.R;

/** Start script (-Dstart.script=app.SpeedtestSeed): stores the stand-in's servers as the bootstrap does, then refreshes. */
public final class SpeedtestSeed implements Consumer<Activity> {
    @Override
    public void accept(Activity activity) {
        try {
            ResourceDatabase.deleteByType("RAW_SERVER");
            ContentValues row = new ContentValues();
            row.put("type", "RAW_SERVER");
            row.put("data", ResourceData.envelope("SERVER").getString("data"));
            ResourceDatabase.database.insert("resources", null, row);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        MenuItem refresh = new RoboMenuItem(R.id.menu_refresh);
        activity.onOptionsItemSelected(refresh);
    }
}
