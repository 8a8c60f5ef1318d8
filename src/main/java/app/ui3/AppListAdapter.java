/*
 * Shows app entries, each a JSONObject with id, name, package, checked and status keys, as list
 * rows with label, package name, icon and checkbox. A row is enabled only when two boolean
 * preferences and the entry's status are all true; otherwise it is disabled and its icon grayed by
 * setIconDimmed. Clicks on enabled rows go to ExcludeClickListener. updateChecked stores the new
 * checked value in the applications table, recounts the selection for the select-all box and
 * counter label, re-sorts apps and redraws.
 */
package app.ui3;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.AppHelper;
import app.ApplicationActivity;
import app.core.ComponentHolder;
import sorting.SortComparator;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.dorlevex.app.R;

@SuppressWarnings({"FieldCanBeLocal", "ResultOfMethodCallIgnored", "RedundantSuppression", "DataFlowIssue"})
public final class AppListAdapter extends ArrayAdapter implements Filterable {

    static {
        System.loadLibrary("keys");
    }

    public final Context context;
    public final CheckBox selectAllBox;
    public final TextView countText;
    public final ComponentHolder database;
    public final SharedPreferences prefs;
    public ArrayList apps;
    public ArrayList<JSONObject> list;

    public AppListAdapter(ApplicationActivity activity, ArrayList list, CheckBox selectAllBox, TextView label) {
        super(activity, R.layout.listview_apps, list);
        this.context = activity;
        // The superclass keeps this same list, so sorting apps in updateChecked also reorders what
        // the superclass holds.
        this.apps = list;
        this.selectAllBox = selectAllBox;
        this.countText = label;
        this.prefs = AppHelper.getEncryptedPreferences(activity);
        this.database = new ComponentHolder(activity);
    }

    // When active, any filter is cleared and full opacity is restored. Otherwise a saturation-0
    // matrix draws the icon in grays and the alpha drops to 128 of 255.
    public static void setIconDimmed(ImageView image, boolean active) {
        if (active) {
            image.setColorFilter(null);
            image.setImageAlpha(255);
        } else {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0f);
            image.setColorFilter(new ColorMatrixColorFilter(matrix));
            image.setImageAlpha(128);
        }
    }

    // i is the row id in the applications table, not a list position. The stored checked value
    // becomes the opposite of rule, so passing the current state toggles it.
    public final void updateChecked(int i, boolean rule) {
        SQLiteDatabase database = ((AppDatabaseHelper) this.database.target).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("checked", !rule);
        database.update("applications", values, "id = ?", new String[]{String.valueOf(i)});
        Cursor cursor = ComponentHolder.database.rawQuery("SELECT * FROM applications WHERE status ='1' AND checked ='1'", null);
        int checked = cursor.getCount();
        cursor.close();
        int enabledTotal = ComponentHolder.countEnabledApplications();
        // The box is checked once checked enabled rows reach the enabled total. With 3 of 5, it is
        // unchecked and the label reads 3/5 selected.
        this.selectAllBox.setChecked(checked >= enabledTotal);
        this.countText.setText(checked + "/" + enabledTotal + " selected");
        // The sort runs before notifyDataSetChanged so that the redraw shows the new order.
        Collections.sort(this.apps, new SortComparator(4));
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.apps.size();
    }

    @Override
    public final Filter getFilter() {
        // A new SuggestionFilter is built on every call, with mode 0 for this adapter, while
        // SimpleAppAdapter passes 1.
        return new SuggestionFilter(this, 0);
    }

    @Override
    public final Object getItem(int i) {
        return (JSONObject) this.apps.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // A missing or non-integer id yields 0 instead of an exception.
        try {
            return ((JSONObject) this.apps.get(i)).getInt("id");
        } catch (JSONException ignored) {
            return 0;
        }
    }

    @Override
    public final int getItemViewType(int i) {
        // Every row is inflated anew, so all rows share one view type.
        return 0;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.listview_apps, viewGroup, false);
        // A missing key stops the filling early, and the row is still returned with whatever was
        // set before that point.
        try {
            JSONObject jSONObject = (JSONObject) this.apps.get(i);
            LinearLayout listItem = inflate.findViewById(R.id.list_item);
            ImageView listIcon = inflate.findViewById(R.id.list_icon);
            TextView listText1 = inflate.findViewById(R.id.list_text1);
            TextView listText2 = inflate.findViewById(R.id.list_text2);
            CheckBox listCheckBox = inflate.findViewById(R.id.list_checkbox);
            int appRowId = jSONObject.getInt("id");
            String appLabel = jSONObject.getString("name");
            String appPackage = jSONObject.getString("package");
            boolean isExcluded = jSONObject.getBoolean("checked");
            boolean appActive = jSONObject.getBoolean("status");
            listText1.setText(appLabel);
            listText2.setText(appPackage);
            listCheckBox.setChecked(isExcluded);
            boolean enabled = true;
            // All three conditions must hold. An unset preference counts as false, which disables
            // every row.
            if (!(this.prefs.getBoolean("PKEY_13.1", false) && this.prefs.getBoolean("PKEY_12.1", false) && appActive)) {
                enabled = false;
            }
            listCheckBox.setChecked(isExcluded);
            listCheckBox.setEnabled(enabled);
            listText1.setEnabled(enabled);
            listText1.setTextColor(context.getColor(enabled ? R.color.white : R.color.primaryDark));
            listText2.setEnabled(enabled);
            listIcon.setEnabled(enabled);
            setIconDimmed(listIcon, enabled);
            // Disabled rows get no click listener, so their checked state cannot be changed from
            // the row.
            if (enabled) {
                listItem.setOnClickListener(new ExcludeClickListener(this, i, isExcluded, appRowId, appLabel));
            }
            // The icon is set last: a package that is no longer installed keeps its texts and
            // listener and shows no icon.
            listIcon.setImageDrawable(context.getPackageManager().getApplicationIcon(appPackage));
        } catch (PackageManager.NameNotFoundException | JSONException ignored) {
        }
        return inflate;
    }

    @Override
    public final int getViewTypeCount() {
        return 1;
    }
}
