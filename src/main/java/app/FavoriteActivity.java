/*
 * Lists favorite servers. onCreate sets up the toolbar, a CallbackDispatcher and the list views,
 * then starts a NetworkTask on this activity and applies the theme through
 * OpenVPNExpertClientActivity.setupActivity. The options menu adds a search field whose query and
 * expand events go to helper listeners. It also adds a reset item that asks for confirmation
 * before DialogClickHandler acts.
 */
package app;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import app.alarm.CallbackDispatcher;

import base.BaseActivity;

import app.ui3.ServerListAdapter;
import app.ui3.DialogClickHandler;
import app.ui3.DialogDismissListener;
import app.ui3.NetworkTask;

import net.alrolin.openvpn.OpenVPNExpertClientActivity;
import net.alrolin.openvpn.InfoWindowHolder;

import common.MapReadyHolder;

import xyz.dorlevex.app.R;

public class FavoriteActivity extends BaseActivity {
    public CallbackDispatcher favoritesManager;
    public ProgressBar progressBar;
    public LinearLayout mainContent;
    public ListView serverList;
    public ServerListAdapter adapter;

    @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_favorites);

            AppHelper.setKeepScreenOn(this,true);

            // AppBar/Toolbar
            Toolbar appBar = findViewById(R.id.toolbar);
            appBar.setTitle("Favorites Manager");
            setSupportActionBar(appBar);
            appBar.setNavigationOnClickListener(view -> finish());

            favoritesManager = new CallbackDispatcher(this);
            progressBar = findViewById(R.id.progressBar);
            mainContent = findViewById(R.id.main_content);
            serverList = findViewById(R.id.server_list);

            new NetworkTask(FavoriteActivity.this, this, 2).execute();

            // Apply Theme
            OpenVPNExpertClientActivity.setupActivity(this);

        }

    @Override
        public final boolean onCreateOptionsMenu(Menu menu) {
            // Generated the option menu in the Favorites interface
            getMenuInflater().inflate(R.menu.favorites_menu, menu);

            // Get search item from menu
            MenuItem activeSearchItem = menu.findItem(R.id.menu_item_search);
            SearchView activeSearchView = (SearchView) activeSearchItem.getActionView();
            // getActionView can return null, so the hint and listeners are attached only when a
            // search view exists; the menu is still shown because true is returned either way.
            if (activeSearchView != null) {
                activeSearchView.setQueryHint("Search");
                activeSearchView.setOnQueryTextListener(
                    new InfoWindowHolder(21, this)
                );
                activeSearchItem.setOnActionExpandListener(
                    new MapReadyHolder(22, this)
                );
            }

            return true;
        }

    @Override
        public final boolean onOptionsItemSelected(MenuItem item) {
            // The confirmation dialog is not cancelable, so back or outside taps cannot dismiss
            // it, and the reset proceeds only through the Ok handler.
            if (item.getItemId() == R.id.menu_reset) {
                // Show Dialog
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage("Favorites configurations will be reset, do you still want to proceed?")
                    .setPositiveButton("Ok", new DialogClickHandler(2, this)).setNegativeButton("Cancel", new DialogDismissListener(5)).setCancelable(false).show();
                // getButton returns the button only after show(), which is why the negative button
                // is recolored after the builder chain rather than inside it.
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getColor(R.color.primaryDark));
            }

            // Every item, including menu_reset, still goes to super for default handling.
            return super.onOptionsItemSelected(item);
        }
}
