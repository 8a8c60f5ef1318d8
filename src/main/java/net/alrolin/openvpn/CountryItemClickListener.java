/*
 * task.target must be the expert activity and task.payload the PopupWindow; both are cast on each
 * click.
 */
package net.alrolin.openvpn;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import app.ui3.BackgroundTask2;
import app.ui3.CountryAdapter;

/**
 * A country picked in the country resources popup: its position is stored (PKEY_39, 0 = all
 * countries), the payloads are filtered by it and the popup closes.
 */
public final class CountryItemClickListener implements AdapterView.OnItemClickListener {
    public final BackgroundTask2 task;
    public final CountryAdapter adapter;

    public CountryItemClickListener(BackgroundTask2 task, CountryAdapter adapter) {
        this.task = task;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OpenVPNExpertClientActivity activity = (OpenVPNExpertClientActivity) task.target;
        // apply() updates the in-memory preferences at once, so the reload just below already sees
        // the new position.
        activity.prefs.edit().putInt("PKEY_39", position).putInt("PKEY_5.1", 1).apply();
        adapter.notifyDataSetChanged();
        activity.reloadServers(false, true, true, false);
        ((PopupWindow) task.payload).dismiss();
    }
}
