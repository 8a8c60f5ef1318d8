/*
 * Lists blacklisted apps with a search box and an info dialog explaining the blocking. onCreate
 * sets up the toolbar and views, then starts a background task that fills the list, while the menu
 * wires the search field to a query listener.
 */
package app;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.datepicker.ScreenClickListener;

import base.BaseActivity;

import common.MapReadyHolder;

import app.ui3.DialogDismissListener;
import app.ui3.NetworkTask;
import app.ui3.SimpleAppAdapter;

import net.alrolin.openvpn.OpenVPNExpertClientActivity;

import xyz.dorlevex.app.R;

public class BlacklistedActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;

    public ProgressBar progressBar;
    public LinearLayout mainContent;
    public ListView blacklistedListView;
    public SimpleAppAdapter blacklistAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(AppHelper.getOrientationPreference(this));
        setContentView(R.layout.activity_blacklisted);
        AppHelper.setKeepScreenOn(this, true);
        blacklistedListView = findViewById(R.id.blacklisted_listview);
        Toolbar topToolbar = findViewById(R.id.toolbar_blacklisted);
        topToolbar.setTitle("Blacklisted Apps");
        setSupportActionBar(topToolbar);
        // Listener kind 7 holds this activity and handles the toolbar's navigation tap.
        topToolbar.setNavigationOnClickListener(new ScreenClickListener(7, this));
        progressBar = findViewById(R.id.progressBar);
        mainContent = findViewById(R.id.main_content);
        // progressBar and mainContent are assigned before this task is created, so both are set by
        // the time it is built.
        new NetworkTask(this, this, 0).execute();
        OpenVPNExpertClientActivity.setupActivity(this);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.blacklisted_apps_menu, menu);
        MenuItem searchMenu = menu.findItem(R.id.menu_apps_search);
        SearchView searchView = (SearchView) searchMenu.getActionView();
        if (searchView != null) {
            searchView.setQueryHint("Search blacklisted app");
            // The query listener holds this activity, so search text reaches this screen's list.
            searchView.setOnQueryTextListener(new MapReadyHolder(21, this));
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the about item is handled here; every item, handled or not, still goes to the
        // superclass.
        if (item.getItemId() == R.id.menu_about) {
            AlertDialog dialogConfirmation = new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.app))
                    .setIcon(AppHelper.getIconResourceId(this, "drawable"))
                    .setMessage("To protect our servers from abusers we've blocked applications that we considered as threats to our free services. Thank you!")
                    .setPositiveButton("Ok", new DialogDismissListener(4)).show();
            Button btnNeg = dialogConfirmation.getButton(AlertDialog.BUTTON_NEGATIVE);
            btnNeg.setTextColor(getColor(R.color.primaryDark));
        }
        return super.onOptionsItemSelected(item);
    }
}
