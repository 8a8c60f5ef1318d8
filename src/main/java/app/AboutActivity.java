/*
 * Shows the app name with its full version and a copyable device identifier, and offers a menu
 * with a changelog dialog and a share action. onCreate wires the views and listeners once.
 * onOptionsItemSelected either shows an alert dialog or builds a plain-text share Intent and opens
 * a chooser, and it hands every item to the superclass afterwards.
 */
package app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;

import com.google.android.material.datepicker.ScreenClickListener;

import net.alrolin.openvpn.OpenVPNExpertClientActivity;

import app.ui3.CopyTextLongClickListener;
import app.ui3.DialogDismissListener;

import xyz.dorlevex.app.R;

public class AboutActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is requested before setContentView so the layout is inflated in the chosen
        // orientation.
        setRequestedOrientation(AppHelper.getOrientationPreference(this));
        setContentView(R.layout.activity_about);
        AppHelper.setKeepScreenOn(this, true);
        String version = getString(R.string.app) + " " + AppHelper.getVersionInfoFull(this);
        TextView appVersion = findViewById(R.id.app_name_version);
        appVersion.setText(version);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("About");
        setSupportActionBar(toolbar);
        // Listener kind 5 holds this activity and handles the toolbar's navigation tap.
        toolbar.setNavigationOnClickListener(new ScreenClickListener(5, this));
        TextView deviceId = findViewById(R.id.device_id);
        TextView deviceIdPress = findViewById(R.id.device_id_press);
        // The same identifier value feeds the copy-on-long-press listener and the tap listener
        // below.
        deviceId.setText(AppHelper.deHasHas(this));
        deviceId.setOnLongClickListener(new CopyTextLongClickListener(deviceId));
        // Listener kind 6 is bound to the id TextView rather than the activity, so a tap on the
        // hint view acts on the shown id.
        deviceIdPress.setOnClickListener(new ScreenClickListener(6, deviceId));
        OpenVPNExpertClientActivity.setupActivity(this);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.about_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_changelog) {
            AlertDialog dialogMessage = new AlertDialog.Builder(this)
                    .setTitle(R.string.whats_new)
                    .setIcon(AppHelper.getIconResourceId(this, getString(R.string.drawable)))
                    .setMessage(AppHelper.buildUpdateMessage(this, null, null))
                    .setPositiveButton(getString(R.string.close_btn), new DialogDismissListener(0)).show();
        } else if (item.getItemId() == R.id.menu_shareapp) {
            // The share Intent carries the calling package under both the androidx and the
            // support-library extra keys, so readers of either key find it.
            Intent intent = new Intent().setAction("android.intent.action.SEND");
            intent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", this.getPackageName());
            intent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", this.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            Context context = this;
            Activity activity = null;

            // Walk the context wrappers to find the hosting activity
            while(context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    activity = (Activity)context;
                    break;
                }

                context = ((ContextWrapper)context).getBaseContext();
            }

            // The calling-activity extras are added only when an Activity was found; otherwise the
            // Intent carries just the package.
            if (activity != null) {
                ComponentName componentName = activity.getComponentName();
                intent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName);
                intent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName);
            }

            String text = "http://play.google.com/store/apps/details?id=" + getPackageName();
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT", (CharSequence) text);
            intent.setAction("android.intent.action.SEND");
            // Removing the stream extra and the clip data keeps the share text-only.
            intent.removeExtra("android.intent.extra.STREAM");
            intent.setClipData(null);
            // ANDing with -2 (binary ...11111110) clears only bit 0x1, which is
            // FLAG_GRANT_READ_URI_PERMISSION, and keeps every other flag, including NEW_DOCUMENT.
            intent.setFlags(intent.getFlags() & -2);
            startActivity(Intent.createChooser(intent, "Chooser title"));
        }
        // Every menu item falls through here, including the two handled above.
        return super.onOptionsItemSelected(item);
    }
}
