/*
 * Startup screen. It loads the native "keys" library, opens the encrypted settings and the plain
 * UI preferences, and plays the splash animations. It then enables one of two launcher activity
 * components, depending on AppHelper.hasProKey. Next it either compares the app's signing
 * signatures with a native value and starts NetworkTask2, or goes straight to a VPN client screen.
 * The per-version boolean "PKEY_1" plus the version name picks between those two branches. Delayed
 * work is posted on the shared handler, and onDestroy clears all of it.
 */
package app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dispatch.DispatchRunnable;

import com.google.android.material.datepicker.ScreenClickListener;

import belvera.android.library.BelveRa;

import base.BaseActivity;

import app.ui3.ProtocolClickListener;
import app.ui3.NetworkTask2;
import app.ui3.ResourceDatabase;

import net.alrolin.openvpn.OpenVPNBasicClientActivity;
import net.alrolin.openvpn.OpenVPNExpertClientActivity;

import prefs.PrefsKeys;

import xyz.dorlevex.app.R;

public class MainActivity extends BaseActivity {
    public static final int INITIAL_FLAG = 0;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences settingsPrefs;
    public SharedPreferences uiPrefs;
    public ResourceDatabase startupRouter;
    public String uiMode;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. onCreate
     * posts its delayed runnables here, which is why onDestroy can cancel them all in one call.
     */
    public final Handler handler = new Handler();
    public LinearLayout loaderLayout;
    public TextView loaderStatusText;

    /**
     * These native methods resolve against the library loaded in the static block, so any call
     * needs that block to have run first.
     */
    public static native String getParams(Context context, boolean packetModifier);

    public static native String getAllResourcesUpdateHost();

    public static native String getAS(Context context);

    static {
        // Runs once when the class is first loaded, before onCreate. If the library is absent,
        // class initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("keys");
    }

    /**
     * Hides the loader, shows the failure panel and sets its title and message. With errCode 7 the
     * title becomes "<title> (Err: 7)"; with null it is left unchanged. The OK button gets a
     * ProtocolClickListener that holds the panel and the given context.
     */
    public static void showResourcesFetchFailed(final MainActivity activityContext, final Context context, final Handler timerHandler, final Runnable timerRunnable, final Integer errCode) {
        final LinearLayout llInitResourcesFetchFailedWrapper = activityContext.findViewById(R.id.ll_init_resources_fetch_failed_wrapper);
        activityContext.setLoaderVisible(View.GONE, "");
        llInitResourcesFetchFailedWrapper.setVisibility(View.VISIBLE);
        final TextView initResourcesFetchFailedTitle = activityContext.findViewById(R.id.init_resources_fetch_failed_title);
        final TextView initResourcesFailedDescription = activityContext.findViewById(R.id.initial_resources_failed_description);
        final Button initResourcesFetchFailedOK = activityContext.findViewById(R.id.init_resources_fetch_failed_ok);
        String titleText = activityContext.getResources().getString(R.string.init_resources_fetch_failed_title);
        if (errCode != null) {
            titleText += " (Err: " + errCode + ")";
        }
        initResourcesFetchFailedTitle.setText(titleText);
        initResourcesFailedDescription.setText(activityContext.getResources().getString(R.string.init_resources_fetch_failed_message));
        initResourcesFetchFailedOK.setOnClickListener(new ProtocolClickListener(activityContext, llInitResourcesFetchFailedWrapper, context, INITIAL_FLAG));

        // Cancels only the caller's pending timerRunnable, so that timer cannot fire after the
        // failure panel is up; other callbacks on that handler stay queued.
        timerHandler.removeCallbacks(timerRunnable);
    }

    /**
     * Walks every given component and sets the matching ones to DISABLED. DONT_KILL_APP keeps the
     * running process alive while the launcher state changes.
     */
    public final void disableOtherComponents(ComponentName[] componentNames, ComponentName excludedComponentName) {
        for (ComponentName component : componentNames) {
            if (getPackageManager().getComponentEnabledSetting(componentNames[0]) == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || (getPackageManager().getComponentEnabledSetting(component) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED && !component.equals(excludedComponentName))) {
                getPackageManager().setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }
    }


    /**
     * The message is applied only when showing the loader. For GONE or INVISIBLE the old text
     * stays, so callers pass an empty string.
     */
    public final void setLoaderVisible(final int visibility, final String message) {
        loaderLayout.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            loaderStatusText.setText(message);
        }
    }


    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        AppHelper.setKeepScreenOn(this, true);
        // settingsPrefs is the encrypted store that holds "crash_guard" and the per-version key.
        // uiPrefs is a private plain store that holds "app_ui_mode". prefsEditor needs
        // settingsPrefs to exist, hence the order.
        settingsPrefs = AppHelper.getEncryptedPreferences(this);
        uiPrefs = getSharedPreferences(PrefsKeys.getPreferencesName(this), Context.MODE_PRIVATE);
        prefsEditor = settingsPrefs.edit();
        // An empty mode (unset) later routes to UiModeSelectionActivity. "basic" opens the basic
        // client, and any other non-empty value opens the expert client.
        uiMode = uiPrefs.getString("app_ui_mode", "");
        startupRouter = new ResourceDatabase(this);
        // These loader views must be found before any setLoaderVisible call further down, which
        // would otherwise hit null fields.
        loaderLayout = findViewById(R.id.ll_page_loader);
        loaderStatusText = findViewById(R.id.txt_loader_status);

        // "crash_guard" defaults to false. When it is on, a RuntimeException from obtaining or
        // starting BelveRa is swallowed so startup carries on.
        if (settingsPrefs.getBoolean("crash_guard", false)) {
            BelveRa belveRa;
            try {
                belveRa = BelveRa.getInstance(getApplicationContext());
                if (belveRa != null) {
                    belveRa.start();
                }
            } catch (RuntimeException ignored) {
            }
        }

        final ImageView splashIcon = findViewById(R.id.splash_icon);
        final TextView splashTitle1 = findViewById(R.id.ut_txt);
        final TextView splashTitle2 = findViewById(R.id.vpn_txt);
        final TextView splashSubtitle = findViewById(R.id.est_txt);
        final TextView appVersion = findViewById(R.id.app_version);
        final ImageView appFlavor = findViewById(R.id.app_flavor);
        final TextView appSerialNo = findViewById(R.id.app_serial_no);

        // get main activity components
        final ComponentName[] mainComponentNames = {
                new ComponentName(getApplicationContext().getPackageName(), getString(R.string.main_activity_default)),
                new ComponentName(getApplicationContext().getPackageName(), getString(R.string.main_activity_pro))};
        /* mainComponentNames[0] is default activity and mainComponentNames[1] is pro activity */

        final int iconResourceId = AppHelper.getIconResourceId(this, getString(R.string.drawable));

        // The icon resource id is resolved at runtime by AppHelper from the name held in
        // R.string.drawable, rather than referenced directly.
        splashIcon.setImageResource(iconResourceId);
        final Animation fadeInSplashIconAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        splashIcon.startAnimation(fadeInSplashIconAnim);

        final Animation fadeInTitle1Anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        splashTitle1.startAnimation(fadeInTitle1Anim);

        splashTitle2.setVisibility(View.VISIBLE);

        final Animation slideInRightTitle2Anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        splashTitle2.startAnimation(slideInRightTitle2Anim);

        // The subtitle step is posted 300 ms later, so it follows the immediate fade and slide
        // animations. If the activity is destroyed first, onDestroy removes it.
        final DispatchRunnable splashSubtitleAnim = new DispatchRunnable(9, this, splashSubtitle);
        handler.postDelayed(splashSubtitleAnim, 300);

        appVersion.setText(AppHelper.getVersionInfoShort(this));
        appFlavor.setImageResource(R.drawable.ic_google_alt);

        final Animation fadeInVersionAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        appVersion.startAnimation(fadeInVersionAnim);

        final Animation fadeInFlavorAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        appFlavor.startAnimation(fadeInFlavorAnim);

        appSerialNo.setText(String.valueOf(AppHelper.deHasHas(this)));
        final Animation fadeInSerialNoAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        appSerialNo.startAnimation(fadeInSerialNoAnim);


        // Enables the chosen launcher component first, then runs disableOtherComponents with that
        // same component as the exclusion.
        if (AppHelper.hasProKey(this)) {
            // enable pro component
            getPackageManager().setComponentEnabledSetting(mainComponentNames[1], PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            // disable all other components
            disableOtherComponents(mainComponentNames, mainComponentNames[1]);
        } else {
            // enable default component
            getPackageManager().setComponentEnabledSetting(mainComponentNames[0], PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            // disable all other components
            disableOtherComponents(mainComponentNames, mainComponentNames[0]);
        }

        // The key includes the version name: for version "2.3" it is "PKEY_12.3". The default of
        // true means a version with no stored value takes the signature branch.
        if (settingsPrefs.getBoolean("PKEY_1".concat(AppHelper.getVersionName(this)), true)) {
            try {
                PackageInfo packageInfo = null;
                try {
                    // A NameNotFoundException leaves packageInfo null, which yields an empty
                    // signature string and fails the comparison below.
                    packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
                } catch (PackageManager.NameNotFoundException ignored) {
                }

                // Appends every signature's character form in array order with no separator. Two
                // signatures "ab" and "cd" give "abcd".
                StringBuilder currentSignature = new StringBuilder();
                if (packageInfo != null && packageInfo.signatures != null) {
                    for (final Signature signature : packageInfo.signatures) {
                        currentSignature.append(signature.toCharsString());
                    }
                }

                // On a match NetworkTask2 runs with this activity. Otherwise the unlicense panel
                // is shown, its OK button is wired, and the loader is hidden.
                if (currentSignature.toString().equals(MainActivity.getAS(this))) {
                    // start init app
                    final NetworkTask2 fetchNetworkData = new NetworkTask2(this, this);
                    fetchNetworkData.execute();

                } else {
                    final LinearLayout llUnlicenseWrapper = findViewById(R.id.ll_unlicense_wrapper);
                    final Button unlicenseOK = findViewById(R.id.unlicense_ok);
                    llUnlicenseWrapper.setVisibility(View.VISIBLE);
                    unlicenseOK.setOnClickListener(new ScreenClickListener(13, this));
                    setLoaderVisible(View.GONE, "");
                }
            } catch (final Exception ignored) {
                // Any exception in the signature branch only hides the loader, so the screen is
                // not left showing a loading state.
                setLoaderVisible(View.GONE, "");
            }
        } else {
            if (uiMode.isEmpty()) {
                startActivity(new Intent(getApplicationContext(), UiModeSelectionActivity.class));
            } else {
                Intent connectVpnIntent = uiMode.equals("basic") ? new Intent(getApplicationContext(), OpenVPNBasicClientActivity.class) : new Intent(getApplicationContext(), OpenVPNExpertClientActivity.class);
                // On API 31 and above the client starts at once and this activity finishes. Below
                // that, a DispatchRunnable carrying the intent is posted after 800 ms.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    startActivity(connectVpnIntent);
                    finish();
                } else {
                    final DispatchRunnable connectVpnAnimation = new DispatchRunnable(10, this, connectVpnIntent);
                    handler.postDelayed(connectVpnAnimation, 800);
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);  // Ensures that no pending callbacks are left
    }
}
