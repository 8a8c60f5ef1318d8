/*
 * Shows the installed versions of three resource sets (server, payload and gaming app) and lets
 * the user check each one for updates or read its changelog. Versions and changelogs come from
 * ResourceDatabase by type through getResourceField. Update buttons and info icons all go through
 * onClick, which either starts a BackgroundTask2 via requestUpdateCheck or opens showChangelog.
 * handleUpdateResult turns an update status string into a bottom sheet or toast and closes the
 * loading dialog. A "RESOURCE_TYPE" extra makes onCreate press the matching update button straight
 * away.
 */
package app;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;

import net.alrolin.openvpn.OpenVPNExpertClientActivity;

import org.json.JSONException;
import org.json.JSONObject;

import prefs.PrefsKeys;

import app.ui3.BackgroundTask2;
import app.ui3.DialogDismissListener;
import app.ui3.ProgressDialogFragment;
import app.ui3.ResourceDatabase;
import app.ui3.ResourcesClickListener;

import xyz.dorlevex.app.R;

public class ResourcesActivity extends BaseActivity implements View.OnClickListener {
    public ResourceDatabase resourcesManager;
    /**
     * Closed by handleUpdateResult after every update outcome, when it is showing.
     */
    public ProgressDialogFragment loadingDialog;
    public TextView serverVersionText;
    public TextView payloadVersionText;
    public TextView gamingVersionText;
    public Button serverUpdateButton;
    public Button payloadUpdateButton;
    public Button gamingUpdateButton;

    static {
        // Loads the "keys" native library when the class is first initialised, so the native
        // methods at the end of the class can be linked.
        System.loadLibrary("keys");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is applied before the layout is set, so the content is built in the chosen
        // orientation.
        setRequestedOrientation(AppHelper.getOrientationPreference(this));
        setContentView(R.layout.activity_resources);
    
        Toolbar topToolbar = findViewById(R.id.toolbar_resources);
        topToolbar.setTitle("Resources");
        setSupportActionBar(topToolbar);
        AppHelper.setKeepScreenOn(this, true);
        topToolbar.setNavigationOnClickListener(new ResourcesClickListener(this, 0));
    
        ImageView toolbarInfo = findViewById(R.id.toolbar_info);
        toolbarInfo.setOnClickListener(new ResourcesClickListener(this, 1));
    
        String appMode;
    
        resourcesManager = new ResourceDatabase(this);
        serverVersionText = findViewById(R.id.server_version);
        payloadVersionText = findViewById(R.id.payload_version);
        gamingVersionText = findViewById(R.id.gaming_app_version);
    
        // A missing "app_ui_mode" value gives "", so the payload row stays visible unless the mode
        // is exactly "basic".
        appMode = getSharedPreferences(PrefsKeys.getPreferencesName(this), Context.MODE_PRIVATE).getString("app_ui_mode", "");
    
        ((ImageView) findViewById(R.id.imageView)).setImageResource(AppHelper.getIconResourceId(this, "drawable"));
    
        ImageView iconAppFlavor = findViewById(R.id.app_flavor);
        TextView txtVersion = findViewById(R.id.app_version);
    
        iconAppFlavor.setImageResource(R.drawable.ic_google_alt);
        txtVersion.setText(AppHelper.getVersionName(this));
    
        ImageView serverInfoBtn = findViewById(R.id.server_resources_info);
        ImageView payloadInfoBtn = findViewById(R.id.payload_resources_info);
        ImageView gamingInfoBtn = findViewById(R.id.gaming_resources_info);
        serverUpdateButton = findViewById(R.id.check_server_updates);
        payloadUpdateButton = findViewById(R.id.check_payload_updates);
        gamingUpdateButton = findViewById(R.id.check_gaming_app_updates);
    
        // A missing version field gives an empty string, so the label then reads just "Server: v".
        serverVersionText.setText("Server: v" + getResourceField("SERVER", "version_name"));
        payloadVersionText.setText("Payload: v" + getResourceField("PAYLOAD", "version_name"));
        gamingVersionText.setText("Gaming App: v" + getResourceField("GAMING_APP", "version_name"));
    
        serverInfoBtn.setOnClickListener(this);
        payloadInfoBtn.setOnClickListener(this);
        gamingInfoBtn.setOnClickListener(this);
    
        serverUpdateButton.setOnClickListener(this);
        payloadUpdateButton.setOnClickListener(this);
        gamingUpdateButton.setOnClickListener(this);
    
        if (appMode.equals("basic")) {
            ((LinearLayout) findViewById(R.id.payload_wrapper)).setVisibility(View.GONE);
        }
    
        // performClick runs onClick, so e.g. "PAYLOAD" starts requestUpdateCheck("PAYLOAD") at
        // once; an unknown value does nothing.
        String resourceType = getIntent().getStringExtra("RESOURCE_TYPE");
        if (resourceType != null && !resourceType.isEmpty()) {
            switch (resourceType) {
                case "SERVER":
                    serverUpdateButton.performClick();
                    serverUpdateButton.invalidate();
                    break;
                case "PAYLOAD":
                    payloadUpdateButton.performClick();
                    payloadUpdateButton.invalidate();
                    break;
                case "GAMING_APP":
                    gamingUpdateButton.performClick();
                    gamingUpdateButton.invalidate();
                    break;
                default:
                    break;
            }
        } else {
            // OpenVPNExpertClientActivity.setupActivity runs only when no resource type was
            // passed.
            OpenVPNExpertClientActivity.setupActivity(this);
        }
    }

    /**
     * updateStatus must not be null, since a switch on a null String throws NullPointerException;
     * any unlisted status gets the connection error toast.
     */
    public static void handleUpdateResult(ResourcesActivity activity, String updateStatus, String updateType) {
        switch (updateStatus) {
            case "SUCCESS":
                // The type is made readable in two ways: "GAMING_APP" becomes "Gaming App" here
                // and "gaming app" in the no-update toast.
                AppHelper.showBottomSheet(activity, "Applying resources updates...", AppHelper.toTitleCase(updateType.replace("_", " ")) + " resources updated successfully!");
                break;
            case "NO_UPDATES_AVAILABLE":
                Toast.makeText(activity, "No " + updateType.toLowerCase().replace("_", " ") + " resources update available!", Toast.LENGTH_LONG).show();
                break;
            case "NEED_APP_UPDATE":
                Toast.makeText(activity, "Error, please update your app to the latest version on Playstore and try again later!", Toast.LENGTH_LONG).show();
                break;
            case "HOST_ERROR":
                Toast.makeText(activity, "Internal error, try again later!", Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(activity, "Error, please check your connection!", Toast.LENGTH_LONG).show();
                break;
        }

        // Runs after every status, so the loading dialog never stays open whatever the outcome.
        AppHelper.dismissDialogIfShowing(activity.loadingDialog);
    }

    /**
     * Reads one field from the resource of the given type; a missing field gives "" because only
     * JSONException is caught.
     */
    public final String getResourceField(String resourceType, String fieldName) {
        JSONObject resource = ResourceDatabase.getResourceByType(resourceType);
        try {
            return resource.getString(fieldName);
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * The network check comes first, so no background task is started while offline.
     */
    public final void requestUpdateCheck(String resourceType) {
        if (AppHelper.isNetworkConnected(this)) {
            // The task receives this activity twice, the resource type and the value 1.
            new BackgroundTask2(this, this, resourceType, 1).execute();
        } else {
            Toast.makeText(this, getString(R.string.error_connection_msg), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The changelog text is appended to the R.string.changelog_title text and the whole is
     * rendered as HTML.
     */
    public final void showChangelog(String title, String changelog) {
        AlertDialog resourcesDialog = new AlertDialog.Builder(this)
            .setTitle(title)
            .setIcon(AppHelper.getIconResourceId(this, "drawable"))
            .setMessage(Html.fromHtml(getString(R.string.changelog_title) + changelog))
            .setPositiveButton("Ok", new DialogDismissListener(12))
            .show();
        resourcesDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.primaryDark));
    }

    @Override
    public void onClick(View view) {
        int itemId = view.getId();
        // The fade-in runs for every click, including clicks made by performClick in onCreate.
        AppHelper.fadeIn(view);

        if (itemId == R.id.check_server_updates) {
            requestUpdateCheck("SERVER");
        } else if (itemId == R.id.check_payload_updates) {
            requestUpdateCheck("PAYLOAD");
        } else if (itemId == R.id.check_gaming_app_updates) {
            requestUpdateCheck("GAMING_APP");
        } else if (itemId == R.id.server_resources_info) {
            showChangelog("Server Resources", getResourceField("SERVER", "changelog"));
        } else if (itemId == R.id.payload_resources_info) {
            showChangelog("Payload Resources", getResourceField("PAYLOAD", "changelog"));
        } else if (itemId == R.id.gaming_resources_info) {
            showChangelog("Gaming App Resources", getResourceField("GAMING_APP", "changelog"));
        }
    }

    /**
     * Implemented in the "keys" native library loaded by the static initializer above.
     */
    public static native String getParams(Context context, boolean isUpdateAvailable);
    public static native String getResourcesUpdateHost();
}
