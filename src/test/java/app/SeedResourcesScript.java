/*
 * Seeds the resources table and the package manager from the local server's data and from system
 * properties, then restarts a screen so it loads what was seeded. accept runs once with the
 * started activity. It writes one row per resource type, installs the listed apps into the shadow
 * package manager, and starts the next screen with a copy of the started intent. Any failure is
 * rethrown unchecked, which stops the start instead of leaving a half-seeded database.
 */
package app;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import app.ui3.ResourceDatabase;

import java.util.function.Consumer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

import stubserver.ResourceData;

/**
 * Start script (-Dstart.script=app.SeedResourcesScript): stores the resources that the bootstrap
 * would have stored (the stand-in server's data, one row per type; -Dseed.older=true stores each one
 * version older) and installs the apps of -Dseed.apps=package:Label,..., then opens -Dseed.next
 * (default: the started screen again) with the started screen's extras, so that screen loads what
 * was stored.
 */
public class SeedResourcesScript implements Consumer<Activity> {
    @Override
    public void accept(Activity activity) {
        try {
            new ResourceDatabase(activity);
            // RAW_SERVER has no envelope of its own and takes SERVER's, so both rows carry the
            // same data.
            for (String type : new String[]{"SERVER", "RAW_SERVER", "PAYLOAD", "GAMING_APP", "BLOCKED_APP"}) {
                JSONObject envelope = ResourceData.envelope(type.equals("RAW_SERVER") ? "SERVER" : type);
                ContentValues values = new ContentValues();
                // Boolean.getBoolean is true only when the property reads "true" (case ignored);
                // then, for example, version 5 is stored as 4 so the screen sees an update.
                values.put("version_code", envelope.getInt("version_code") - (Boolean.getBoolean("seed.older") ? 1 : 0));
                values.put("version_name", envelope.getString("version_name"));
                values.put("type", type);
                values.put("changelog", envelope.getString("changelog"));
                values.put("released_date", envelope.getString("created_at"));
                values.put("data", envelope.getString("data"));
                // Deleting before inserting keeps exactly one row per type.
                ResourceDatabase.deleteByType(type);
                ResourceDatabase.database.insert("resources", null, values);
            }
            ShadowPackageManager packages = shadowOf(activity.getPackageManager());
            // With no property, the split gives one empty entry, which has no colon and is skipped
            // like any other entry without a colon.
            for (String app : System.getProperty("seed.apps", "").split(",")) {
                if (app.contains(":")) {
                    PackageInfo info = new PackageInfo();
                    info.packageName = app.substring(0, app.indexOf(':'));
                    info.applicationInfo = new ApplicationInfo();
                    info.applicationInfo.packageName = info.packageName;
                    // The label is everything after the first colon, so "pkg:A:B" installs pkg
                    // labelled "A:B".
                    info.applicationInfo.nonLocalizedLabel = app.substring(app.indexOf(':') + 1);
                    packages.installPackage(info);
                    // A plain green icon gives app lists a drawable to show.
                    packages.setApplicationIcon(info.packageName, new ColorDrawable(Color.GREEN));
                }
            }
            String next = System.getProperty("seed.next", activity.getClass().getName());
            // Copying the started intent keeps its extras; only the target class changes.
            activity.startActivity(new Intent(activity.getIntent()).setClassName(activity, next));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
