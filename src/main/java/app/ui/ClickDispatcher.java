/*
 * Routes a view click to one of several behaviours chosen by the integer kind given at
 * construction, casting the two payload objects to whatever that branch expects. The branches
 * handle a snackbar action, opening a store page, toggling a favourite row in the database, a
 * popup selection, saving the UI mode, a confirmation dialog and showing a popup window. If the
 * kind and payloads don't match, a ClassCastException is thrown only when the click arrives, not
 * at construction.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import app.AppHelper;
import app.MainActivity;
import app.UiModeSelectionActivity;

import app.alarm.CallbackDispatcher;
import app.ui2.ButtonSortComparator;
import app.ui3.AppDatabaseHelper;
import app.ui3.DialogClickListener;
import app.ui3.DialogDismissListener;
import app.ui3.IntCallback;
import app.ui3.ServerListAdapter;
import app.ui3.SimpleAppAdapter;
import app.ui3.UiModeItem;

import net.alrolin.openvpn.OpenVPNExpertClientActivity;

import prefs.PrefsKeys;

import xyz.dorlevex.app.R;

import java.util.Collections;

public final class ClickDispatcher implements View.OnClickListener {
   /**
    * Selects the branch in onClick: 0 to 5 each have a case, and any other value falls to the
    * popup branch.
    */
   public final int kind;

   /**
    * First payload, whose required type depends on kind; see the cast at the top of each case.
    */
   public final Object first;

   public final Object second;

   public ClickDispatcher(int kind, Object first, Object second) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   @Override
   public final void onClick(View view) {
      // Each case reads its payloads fresh on every click, so the dispatcher holds no state
      // between clicks.
      switch (this.kind) {
         case 0:
            CustomSnackbar snackbar = (CustomSnackbar)this.first;
            View.OnClickListener listener = (View.OnClickListener)this.second;
            // Throws NullPointerException for a null snackbar before the listener runs, so the
            // listener never fires without a bar to dismiss.
            snackbar.getClass();
            listener.onClick(view);
            // Event code 1 is the base bar's action-click dismiss event, so callbacks see the
            // dismissal as caused by the action.
            snackbar.dispatchDismiss(1);
            break;
         case 1:
            SimpleAppAdapter appAdapter = (SimpleAppAdapter)this.first;
            String packageName = (String)this.second;
            appAdapter.context
               .startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            break;
         case 2:
            ServerListAdapter serverAdapter = (ServerListAdapter)this.first;
            String item = (String)this.second;
            CallbackDispatcher favorites = serverAdapter.favorites;
            // The status is read before the toggle, so it describes the old state; the toast below
            // relies on that.
            boolean isFavorite = CallbackDispatcher.isFavorite(item);
            SQLiteOpenHelper dbHelper = (AppDatabaseHelper)favorites.target;
            Cursor cursor = CallbackDispatcher.database.rawQuery("SELECT * FROM favorites WHERE item = ?", new String[]{item});
            boolean exists = cursor.getCount() > 0;
            cursor.close();

            // First toggle inserts a row, later ones flip its status
            if (!exists) {
               SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
               ContentValues insertValues = new ContentValues();
               insertValues.put("item", item);
               insertValues.put("status", Boolean.TRUE);
               readableDatabase.insert("favorites", null, insertValues);
            } else {
               SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
               ContentValues updateValues = new ContentValues();
               updateValues.put("status", Boolean.valueOf(!isFavorite));
               writableDatabase.update("favorites", updateValues, "item = ?", new String[]{String.valueOf(item)});
            }

            // Sorting only happens when the shown list holds every server, which avoids reordering
            // a filtered subset.
            if (serverAdapter.allServers.size() == serverAdapter.servers.size()) {
               Collections.sort(serverAdapter.servers, new ButtonSortComparator(2, serverAdapter));
            }

            // With the old status true the row was just cleared, so the message says removed;
            // otherwise it says added.
            Toast.makeText(serverAdapter.getContext(), "Successfully ".concat(isFavorite ? "removed!" : "added!"), Toast.LENGTH_SHORT).show();
            serverAdapter.notifyDataSetChanged();
            break;
         case 3:
            CallbackDispatcher dispatcher = (CallbackDispatcher)this.first;
            IntCallback callback = (IntCallback)this.second;
            AppHelper.fadeIn(view);
            // The clicked view's id identifies the chosen entry, and the popup held in
            // dispatcher.target closes after the callback.
            callback.onResult(view.getId());
            ((PopupWindow)dispatcher.target).dismiss();
            break;
         case 4:
            UiModeSelectionActivity modeActivity = (UiModeSelectionActivity)this.first;
            ViewPager2 pager = (ViewPager2)this.second;
            AppHelper.fadeIn(view);
            String uiMode;
            // Matching is case-insensitive: a page titled "Expert Mode" saves expert, and every
            // other title saves basic.
            if (((UiModeItem)modeActivity.modeItems.get(pager.getCurrentItem())).title.toLowerCase().contains("expert")) {
               uiMode = "expert";
            } else {
               uiMode = "basic";
            }

            modeActivity.getSharedPreferences(PrefsKeys.getPreferencesName(modeActivity), Context.MODE_PRIVATE).edit().putString("app_ui_mode", uiMode).apply();
            modeActivity.startActivity(new Intent(modeActivity, MainActivity.class));
            // Finishing drops the selection screen from the back stack, so Back from the main
            // screen won't return here.
            modeActivity.finish();
            break;
         case 5:
            OpenVPNExpertClientActivity expertActivity = (OpenVPNExpertClientActivity)this.first;
            LinearLayout layout = (LinearLayout)this.second;
            AppHelper.fadeIn(view);
            // The dialog is not cancelable, so only its two buttons can close it; the negative
            // button exists only after show(), which is why it is recoloured last.
            new AlertDialog.Builder(expertActivity)
               .setMessage(R.string.remove_google_map_question)
               .setPositiveButton(R.string.yes_btn, new DialogClickListener(expertActivity, layout, view, 1))
               .setNegativeButton(R.string.cancel_btn, new DialogDismissListener(1))
               .setCancelable(false)
               .show()
               .getButton(DialogInterface.BUTTON_NEGATIVE)
               .setTextColor(expertActivity.getColor(R.color.primaryDark));
            break;
         default:
            final OpenVPNExpertClientActivity activity = (OpenVPNExpertClientActivity)this.first;
            PopupWindow window = (PopupWindow)this.second;
            // The popup opens when the stored flag is set or there is no connection; otherwise a
            // toast explains why it is refused.
            if (activity.prefs.getBoolean("PKEY_22", false) || !activity.isConnected()) {
               // Show the popup above and to the left of the anchor
               int[] location = new int[2];
               View contentView = window.getContentView();
               // Measuring with unspecified specs gives the content's natural size, since the
               // window has not been laid out yet.
               contentView.measure(0, 0);
               activity.anchorView.getLocationOnScreen(location);
               // Example: an anchor at (500, 800) with 300x200 content puts the popup at (210,
               // 610).
               window.showAtLocation(activity.anchorView, 0, location[0] - contentView.getMeasuredWidth() + 10, location[1] - contentView.getMeasuredHeight() + 10);
            } else {
               Toast.makeText(activity, "This option is not available while the Acme Tunnel connection is active.", Toast.LENGTH_SHORT).show();
            }
      }
   }
}
