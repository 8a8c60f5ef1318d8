/*
 * Shows the list of gaming apps. onCreate applies the saved orientation preference, builds the
 * toolbar and views, starts a NetworkTask for this activity and applies the theme. The options
 * menu offers several actions: a search field wired to a ComponentHolder listener, a link to
 * ResourcesActivity for the GAMING_APP resource type, a prefilled email request through the device
 * mail client, and an about dialog.
 */
package app;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;

import app.ui3.SimpleAppAdapter;
import app.ui3.DialogDismissListener;
import app.ui3.NetworkTask;

import java.util.ArrayList;

import net.alrolin.openvpn.OpenVPNExpertClientActivity;

import app.core.ComponentHolder;

import xyz.dorlevex.app.R;

public class GamingAppsActivity extends BaseActivity {
    public LinearLayout mainContent;
    public ProgressBar progressBar;
    public ListView appsList;
    public ArrayList gamingApps;
    public SimpleAppAdapter adapter;

    @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The orientation comes from AppHelper and is applied before the layout is set.
            setRequestedOrientation(AppHelper.getOrientationPreference(this));

            setContentView(R.layout.activity_gaming_apps);

            AppHelper.setKeepScreenOn(this,true);

            appsList = findViewById(R.id.gaming_apps_listview);

            // Set the toolbar
            Toolbar toolbar = findViewById(R.id.toolbar_gaming_apps);
            toolbar.setTitle("Gaming Apps");
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(view -> finish());
            // UI View
            progressBar = findViewById(R.id.progressBar);
            mainContent = findViewById(R.id.main_content);

            new NetworkTask(GamingAppsActivity.this, this, 3).execute();

            // Apply Theme
            OpenVPNExpertClientActivity.setupActivity(this);
        }

    @Override
        public final boolean onCreateOptionsMenu(Menu menu) {
            // Generated the options menu in the AppsList interface
            getMenuInflater().inflate(R.menu.gaming_apps_menu, menu);

            MenuItem search = menu.findItem(R.id.menu_apps_search);
            SearchView searchView = (SearchView) search.getActionView();

            // Search is wired only when the menu item has an action view; returning true shows the
            // menu regardless.
            if (searchView != null) {

                searchView.setQueryHint("Search gaming app");
                searchView.setOnQueryTextListener(
                    new ComponentHolder(22, this)
                );
            }
            return true;
        }

    @Override
        public final boolean onOptionsItemSelected(MenuItem item) {
            int selectedId = item.getItemId();

            if (selectedId == R.id.menu_check_updates) {
                // The RESOURCE_TYPE extra set to GAMING_APP is the only data passed to
                // ResourcesActivity.
                Intent intent = new Intent(GamingAppsActivity.this, ResourcesActivity.class);

                intent.putExtra("RESOURCE_TYPE", "GAMING_APP");

                startActivity(intent);
            } else if (selectedId == R.id.menu_request_app) {
                // Initiate an email client to send a subject
                String newResourceSubject = "Request Example VPN Gaming Application";
                // The body is already percent-encoded: each %0A becomes a line break when the mail
                // client decodes the mailto URI, giving three numbered fields to fill in.
                String newResourceBody =
                    "Please Fill out:%0A%0A"+
                        "1. App Name: %0A"+
                        "2. Package Name: %0A"+
                        "3. Playstore Link: ";
                // setup email client to open
                Intent sendEmail = new Intent(Intent.ACTION_VIEW);
                // Use Uri class to set subject and body of the email
                sendEmail.setData(Uri.parse("mailto:support@vpn-app.example?subject=" + newResourceSubject + "&body="+ newResourceBody));
                // startActivity hands the mailto URI to whichever app handles ACTION_VIEW for it;
                // no result comes back to this activity.
                startActivity(sendEmail);
            } else if (selectedId == R.id.menu_about) {
                // Show Dialog
                AlertDialog alertDialog = new AlertDialog.Builder(GamingAppsActivity.this)
                    .setTitle(GamingAppsActivity.this.getResources().getString(R.string.app))
                    .setIcon(AppHelper.getIconResourceId(this, "drawable"))
                    .setMessage("These are the list of gaming apps that are currently supported by gaming servers they are requested by our users. Thank you!")
                    .setPositiveButton("Okay", new DialogDismissListener(6))
                    .show();
                // The positive button exists only after show(), so its color is set afterwards;
                // the Okay tap goes to DialogDismissListener.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getColor(R.color.primaryDark));
            }

            // All items, handled or not, fall through to super.
            return super.onOptionsItemSelected(item);
        }
}
