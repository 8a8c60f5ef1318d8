/*
 * Click listener that flips one app's exclusion in an AppListAdapter. It sets the JSON entry's
 * checked flag to the opposite of excluded, reports the index to the adapter, and shows a toast
 * naming the app.
 */
package app.ui3;

import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExcludeClickListener implements View.OnClickListener {

    public final int index;
    public final String name;
    public final AppListAdapter adapter;
    public final int position;
    public final boolean excluded;

    public ExcludeClickListener(AppListAdapter adapter, int position, boolean excluded, int index, String name) {
        this.adapter = adapter;
        this.position = position;
        this.excluded = excluded;
        this.index = index;
        this.name = name;
    }

    @Override
    public final void onClick(View v) {
        try {
            ((JSONObject) adapter.apps.get(position)).put("checked", !excluded);
            adapter.updateChecked(index, excluded);
            // Example: name Maps with excluded true shows the toast "Maps excluded!".
            Toast.makeText(adapter.context, new StringBuilder().append(name).append(" ").append(excluded ? "excluded!" : "included!").toString(), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            // gracefully ignore exception
        }
    }
}
