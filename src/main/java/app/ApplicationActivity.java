/*
 * Lets the user pick which installed apps are filtered, backed by an applications table. onCreate
 * loads the list with a background task, shows how many enabled apps are checked, and enables the
 * include/exclude switch and select-all box only when one preference flag allows filtering. Menu
 * actions reset the table and reload it, open the gaming and blacklisted screens, or show an info
 * dialog. refreshSelection recomputes the selected count shown next to the select-all box.
 */
package app;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;

import app.core.ComponentHolder;

import app.ui3.ApplicationClickListener;
import app.ui3.AppListAdapter;
import app.ui3.DialogClickHandler;
import app.ui3.DialogDismissListener;
import app.ui3.ToggleCheckListener;
import app.ui3.BackgroundTask2;

import net.alrolin.openvpn.OpenVPNExpertClientActivity;
import net.alrolin.openvpn.InfoWindowHolder;

import xyz.dorlevex.app.R;

public class ApplicationActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Created in onCreate; the queries in this class go through the static
     * ComponentHolder.database rather than this field.
     */
    public ComponentHolder databaseHelper;

    public TextView selectAllText;
    public ListView appsListView;
    public AppListAdapter appsAdapter;
    public ProgressBar progressBar;
    public LinearLayout mainContent, selectAllWrapper;

    public CheckBox selectAllCheckBox;

    /**
     * Read from AppHelper's encrypted preferences; the editor is created once in onCreate and kept
     * for later writes.
     */
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(AppHelper.getOrientationPreference(this));
        setContentView(R.layout.activity_apps);
        AppHelper.setKeepScreenOn(this, true);
        databaseHelper = new ComponentHolder(this);
        appsListView = findViewById(R.id.apps_listview);
        Toolbar toolbar = findViewById(R.id.toolbar_apps);
        toolbar.setTitle("Applications");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new ApplicationClickListener(this, 0));
        progressBar = findViewById(R.id.progressBar);
        mainContent = findViewById(R.id.main_content);
        preferences = AppHelper.getEncryptedPreferences(this);
        preferencesEditor = preferences.edit();

        SwitchCompat includeExcludeSwitch = findViewById(R.id.switch_include_exclude);
        selectAllCheckBox = findViewById(R.id.select_all_checkbox);
        selectAllText = findViewById(R.id.select_all_checkbox_txt);
        selectAllWrapper = findViewById(R.id.select_all_wrapper);

        // refreshSelection reads selectAllCheckBox and selectAllText, so it has to run after both
        // are looked up.
        refreshSelection();

        // PKEY_12.1 both enables select-all and picks its text colour: white when set, primaryDark
        // otherwise.
        selectAllCheckBox.setEnabled(preferences.getBoolean("PKEY_12.1", false));
        selectAllText.setTextColor(getColor(preferences.getBoolean("PKEY_12.1", false) ? R.color.white : R.color.primaryDark));

        // A null third argument loads the app list; resetFilteredApps passes its own flag instead.
        new BackgroundTask2(this, this, null).execute();

        // PKEY_13.1 gates filtering; when it is false the switch and select-all are forced off and
        // disabled and a snackbar explains why.
        if (preferences.getBoolean("PKEY_13.1", false)) {
            includeExcludeSwitch.setChecked(preferences.getBoolean("PKEY_12.1", false));
            includeExcludeSwitch.setOnCheckedChangeListener(new ToggleCheckListener(this, 0));
            Cursor cursor = ComponentHolder.database.rawQuery("SELECT * FROM applications WHERE status ='1' AND checked ='1'", null);
            int selectedCount = cursor.getCount();
            cursor.close();
            // Select-all shows checked when the checked-and-enabled count reaches the enabled
            // count, e.g. 5 of 5 checks it, 4 of 5 leaves it clear, and 0 of 0 also checks it.
            selectAllCheckBox.setChecked(selectedCount >= ComponentHolder.countEnabledApplications());
            selectAllCheckBox.setOnClickListener(new ApplicationClickListener(this, 1));
        } else {
            selectAllCheckBox.setEnabled(false);
            selectAllText.setTextColor(getColor(R.color.primaryDark));
            includeExcludeSwitch.setChecked(false);
            includeExcludeSwitch.setEnabled(false);
            AppHelper.showSnackbar(this, R.drawable.ic_filter, R.color.danger, "Filtering apps is not compatible with the selected server.", true);
        }
        OpenVPNExpertClientActivity.setupActivity(this);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.apps_menu, menu);
        MenuItem searchMenu = menu.findItem(R.id.menu_apps_search);
        SearchView searchView = (SearchView) searchMenu.getActionView();
        if (searchView != null) {
            searchView.setQueryHint("Search application");
            searchView.setOnQueryTextListener(new InfoWindowHolder(20, this));
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_reset) {
            // Confirmation handler 1 performs the reset; the dialog is not cancelable, so the user
            // must choose Ok or Cancel.
            AlertDialog dialogConfirmation = new AlertDialog.Builder(this)
                    .setMessage("Filtered apps configurations will be reset, do you still want to proceed?")
                    .setPositiveButton("Ok", new DialogClickHandler(1, this))
                    .setNegativeButton("Cancel", new DialogDismissListener(2))
                    .setCancelable(false).show();
            // getButton returns the button only after show(), which the builder chain has already
            // called.
            Button btnNeg = dialogConfirmation.getButton(AlertDialog.BUTTON_NEGATIVE);
            btnNeg.setTextColor(getColor(R.color.primaryDark));
        } else if (item.getItemId() == R.id.menu_gaming) {
            startActivity(new Intent(this, GamingAppsActivity.class));
        } else if (item.getItemId() == R.id.menu_blacklisted) {
            startActivity(new Intent(this, BlacklistedActivity.class));
        } else if (item.getItemId() == R.id.menu_about) {
            AlertDialog dialogConfirmation = new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.app))
                    .setIcon(AppHelper.getIconResourceId(this, "drawable"))
                    .setMessage("All applications are allowed except for the apps on blacklisted.")
                    .setPositiveButton("Ok", new DialogDismissListener(3))
                    .show();
            Button btnNeg = dialogConfirmation.getButton(AlertDialog.BUTTON_NEGATIVE);
            btnNeg.setTextColor(getColor(R.color.primaryDark));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the progress bar, hides the content, deletes every row of the applications table (null
     * where-clause and args), then rebuilds the list in the background, passing updateDb on to the
     * task.
     */
    public final void resetFilteredApps(Boolean updateDb) {
        progressBar.setVisibility(View.VISIBLE);
        mainContent.setVisibility(View.GONE);
        ComponentHolder.database.delete("applications", null, null);
        new BackgroundTask2(this, this, updateDb).execute();
    }

    /**
     * Counts rows with status and checked both '1' against the enabled total and shows them as
     * text, e.g. 3 of 10 gives "3/10 selected" with select-all cleared.
     */
    public final void refreshSelection() {
        Cursor cursor = ComponentHolder.database.rawQuery("SELECT * FROM applications WHERE status ='1' AND checked ='1'", null);
        int selectedCount = cursor.getCount();
        cursor.close();
        int totalCount = ComponentHolder.countEnabledApplications();

        selectAllCheckBox.setChecked(selectedCount >= totalCount);
        selectAllText.setText(selectedCount + "/" + totalCount + " selected");
    }
}
