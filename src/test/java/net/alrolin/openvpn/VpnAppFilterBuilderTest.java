/*
 * Checks which packages VpnAppFilterBuilder lets into the tunnel or keeps out of it, building the
 * filter from an OpenVPNService set up over seeded data. setUp installs five packages, stores
 * encrypted GAMING_APP and BLOCKED_APP lists in the resource database, and adds three rows to the
 * applications table; some entries name packages that are not installed. Each test sets gaming
 * mode or preference flags on the service and builds the filter. It then reads the allowed and
 * disallowed lists from the builder's private mConfig by reflection.
 */
package net.alrolin.openvpn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.pm.PackageInfo;



import app.AppHelper;
import app.core.ComponentHolder;
import app.maps.CryptoUtil;
import app.ui3.ResourceDatabase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VpnAppFilterBuilderTest {
    private Application app;
    private OpenVPNService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"com.game.one", "com.torrent.a", "com.torrent.b", "com.mail", "com.chat"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        new ResourceDatabase(app);
        // com.game.gone and com.gone are not installed, and are passed over.
        resource("GAMING_APP", "[{\"name\":\"Game\",\"package\":\"com.game.one\",\"reserved\":false},"
                + "{\"name\":\"Gone\",\"package\":\"com.game.gone\",\"reserved\":false}]");
        resource("BLOCKED_APP", "[{\"name\":\"A\",\"package\":\"com.torrent.a\",\"allow_overwrite\":true},"
                + "{\"name\":\"B\",\"package\":\"com.torrent.b\",\"allow_overwrite\":false}]");
        // Opens the applications database that application() writes to.
        new ComponentHolder(app);
        application("Mail", "com.mail", 1);
        application("Chat", "com.chat", 0);
        application("Gone", "com.gone", 0);
        service = Robolectric.setupService(OpenVPNService.class);
        // The encrypted prefs are kept once per process by AppHelper, so each test starts them empty.
        service.preferences.edit().clear().commit();
    }

    private static void resource(String type, String json) {
        ContentValues row = new ContentValues();
        row.put("type", type);
        // Stored encrypted, like the other resource rows.
        row.put("data", CryptoUtil.encrypt("YOUR_ENCRYPTION_KEY", "YOUR_ENCRYPTION_IV", json));
        ResourceDatabase.database.insert("resources", null, row);
    }

    private static void application(String name, String pkg, int checked) {
        ContentValues row = new ContentValues();
        row.put("name", name);
        row.put("package", pkg);
        row.put("checked", checked);
        // Every row has status 1, and checked decides whether the app stays in the tunnel.
        row.put("status", 1);
        ComponentHolder.database.insert("applications", null, row);
    }

    private static List<String> apps(VpnAppFilterBuilder builder, String field) {
        List<String> list = ReflectionHelpers.getField(ReflectionHelpers.getField(builder, "mConfig"), field);
        // An unset list reads as empty, so it can be compared with an empty list.
        return list == null ? Collections.emptyList() : list;
    }

    @Test
    public void gamingModeAllowsOnlyTheGamingApps() {
        // Gaming mode allows only installed GAMING_APP packages, so com.game.gone is skipped and
        // the app selection adds no disallowed entries.
        service.gamingMode = true;
        service.preferences.edit().putBoolean("PKEY_12.1", true).apply();
        VpnAppFilterBuilder builder = new VpnAppFilterBuilder(service);
        assertEquals(Collections.singletonList("com.game.one"), apps(builder, "allowedApplications"));
        assertEquals(Collections.emptyList(), apps(builder, "disallowedApplications"));
    }

    @Test
    public void appSelectionKeepsTheUncheckedAppsOut() {
        // PKEY_12.1 turns on the app selection: unchecked com.chat is kept out, checked com.mail
        // stays in, and com.gone is skipped as not installed. The blocked list adds nothing in
        // this mode.
        service.preferences.edit().putBoolean("PKEY_12.1", true).apply();
        VpnAppFilterBuilder builder = new VpnAppFilterBuilder(service);
        assertEquals(Collections.emptyList(), apps(builder, "allowedApplications"));
        assertEquals(Collections.singletonList("com.chat"), apps(builder, "disallowedApplications"));
    }

    @Test
    public void blockedAppsAreKeptOutUnlessTorrentsAreAllowedAndTheEntryMayBeOverwritten() {
        VpnAppFilterBuilder blocked = new VpnAppFilterBuilder(service);
        // Without the app selection, both blocked packages are kept out.
        assertEquals(Arrays.asList("com.torrent.a", "com.torrent.b"), apps(blocked, "disallowedApplications"));

        // allow_torrent lets in only the entries whose allow_overwrite is true, so com.torrent.a
        // leaves the list while com.torrent.b stays.
        AppHelper.getEncryptedPreferences(app).edit().putBoolean("allow_torrent", true).apply();
        VpnAppFilterBuilder torrents = new VpnAppFilterBuilder(service);
        assertEquals(Collections.singletonList("com.torrent.b"), apps(torrents, "disallowedApplications"));
    }
}
