/*
 * Acts as a launcher driven entirely by system properties. Everything is prepared before any
 * activity exists: prefs, extras, service bindings, the VPN and telephony shadows, then an
 * optional seed Consumer<Context>. Once the first activity is set up, the main looper gets its
 * wait, with any script running halfway through. While start.follow is "true", each activity
 * started by the front one is built from its intent and becomes the new front. Every report line
 * carries the "START:" prefix.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.function.Consumer;

/**
 * The start command (see README): starts the app as the host does. Robolectric creates the
 * Application from the manifest, then the launcher activity or the one named by -Dstart.activity
 * (extras from -Dstart.extras=key=value,...; prefs seeded from -Dstart.prefs=file:key=value;...,
 * where "file" is "default" for the plain preferences file), lets -Dstart.wait ms pass on the main
 * looper, runs an optional -Dstart.script (a Consumer of the activity, in the test sources), then
 * prints the texts on the screen of the front activity and saves its PNG in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostStart {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        seedPrefs(app, System.getProperty("start.prefs", ""));
        String name = System.getProperty("start.activity", "");
        // An empty name, or one starting with "$", falls back to the launch intent for the
        // package.
        Intent intent = name.isEmpty() || name.startsWith("$")
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // Extras are comma-separated pairs split at the first "=", so a=b=c puts "b=c" under "a".
        // Entries without "=" are skipped, and every value is a string.
        for (String extra : System.getProperty("start.extras", "").split(",")) {
            if (extra.contains("=")) {
                String[] kv = extra.split("=", 2);
                intent.putExtra(kv[0], kv[1]);
            }
        }
        // Bound services answer with their binder, as on a device; the VPN permission is granted,
        // and the telephony service answers for the default data subscription.
        for (String bind : System.getProperty("start.bind", "").split(",")) {
            if (!bind.isEmpty()) {
                // Each start.bind entry is a service class name. Its binder comes from a real
                // instance bound with "<package>.BIND", so net.alrolin.openvpn.OpenVPNService
                // binds with net.alrolin.openvpn.BIND.
                Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(bind);
                Intent bindIntent = new Intent(app, cls);
                android.os.IBinder binder = Robolectric.setupService(cls).onBind(bindIntent.setAction(cls.getPackage().getName() + ".BIND"));
                // The binder is registered for both the plain class intent and the one with the
                // BIND action, so a bindService with either form receives it.
                for (Intent each : new Intent[] {new Intent(app, cls), bindIntent}) {
                    shadowOf((android.app.Application) app).setComponentNameAndServiceForBindServiceForIntent(each, new android.content.ComponentName(app, cls), binder);
                }
            }
        }
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        android.telephony.TelephonyManager tm = app.getSystemService(android.telephony.TelephonyManager.class);
        // Registers tm itself for the default data subscription id, so createForSubscriptionId
        // with that id returns this same manager.
        shadowOf(tm).setTelephonyManagerForSubscriptionId(android.telephony.SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        // -Dstart.seed: a Consumer<Context> of the test sources that stores data before the screen starts.
        String seed = System.getProperty("start.seed", "");
        if (!seed.isEmpty()) {
            ((Consumer<Context>) Class.forName(seed).getDeclaredConstructor().newInstance()).accept(app);
        }
        // An intent naming the package's .MainActivity is loaded as app.MainActivity, because the
        // package name and the Java package differ. Any other intent is resolved through the
        // manifest.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName().equals(app.getPackageName() + ".MainActivity") ? "app.MainActivity" : resolve(app, intent)), intent);
        Activity activity = controller.setup().get();
        // start.wait defaults to 2000 ms. With a script, half of it (1000 ms) passes before the
        // script and the full wait passes after it.
        long wait = Long.getLong("start.wait", 2000);
        String script = System.getProperty("start.script", "");
        if (!script.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait / 2));
            ((Consumer<Activity>) Class.forName(script).getDeclaredConstructor().newInstance()).accept(activity);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
        Activity front = activity;
        Intent next;
        // The next started intent is taken before start.follow is checked. With follow set to
        // anything but "true", the loop stops at once, and that started activity is neither built
        // nor reported.
        while ((next = shadowOf(front).getNextStartedActivity()) != null && System.getProperty("start.follow", "true").equals("true")) {
            System.out.println("START: started " + next.getComponent().getClassName());
            // Each started activity is set up and given the full wait, and the chain continues
            // until the front activity starts nothing more.
            front = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(resolve(app, next)), next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
        }
        System.out.println("START: screen " + front.getClass().getName());
        for (String text : Screens.texts(front)) {
            System.out.println("START: text | " + text.replace('\n', ' '));
        }
        // The file is named after the front activity's simple class name, so a later run ending on
        // the same screen overwrites it.
        File png = Screens.png(front, new File("target/screens/" + front.getClass().getSimpleName() + ".png"));
        System.out.println("START: png " + png.getAbsolutePath());
    }

    private static String resolve(Context app, Intent intent) {
        android.content.pm.ActivityInfo info = intent.resolveActivityInfo(app.getPackageManager(), 0);
        // targetActivity is set when the intent resolves to an activity-alias, so the real class
        // is loaded. An intent that resolves to nothing falls back to its component's class name.
        return info != null ? (info.targetActivity != null ? info.targetActivity : info.name) : intent.getComponent().getClassName();
    }

    private static void seedPrefs(Context app, String spec) {
        for (String entry : spec.split(";")) {
            // Entries are "file:key=value" joined by ";", and an entry lacking ":" or "=" is
            // skipped. The file name ends at the first ":" and the key at the first "=" after it,
            // so default:crash_guard=true stores boolean true under crash_guard in the plain
            // preferences file.
            if (!entry.contains(":") || !entry.contains("=")) {
                continue;
            }
            String file = entry.substring(0, entry.indexOf(':'));
            String[] kv = entry.substring(entry.indexOf(':') + 1).split("=", 2);
            SharedPreferences store = app.getSharedPreferences(file.equals("default") ? prefs.PrefsKeys.getPreferencesName(app) : file, Context.MODE_PRIVATE);
            // Only the exact words true and false become booleans. Everything else, numbers
            // included, is stored as a string.
            if (kv[1].equals("true") || kv[1].equals("false")) {
                store.edit().putBoolean(kv[0], Boolean.parseBoolean(kv[1])).commit();
            } else {
                store.edit().putString(kv[0], kv[1]).commit();
            }
        }
    }
}
