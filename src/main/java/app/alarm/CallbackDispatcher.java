/*
 * Serves one of several roles, chosen by kind: 21 keeps a timestamped, HTML-rendered log list
 * behind a shared adapter, 22 opens the writable database that isFavorite queries, and 23 builds a
 * popup whose child views report clicks through ClickDispatcher. The log list, adapter, database
 * and VPN entry are static and shared by every instance, so the kind 21 constructor must run
 * before appendLog, refreshLogs or logDeviceInfo, and the kind 22 constructor before isFavorite.
 */
package app.alarm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.AppHelper;
import app.ui.ClickDispatcher;
import app.ui3.AppDatabaseHelper;
import app.ui3.DrawableImageGetter;
import app.ui3.IntCallback;

import compat.LogAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.alrolin.openvpn.VpnConnectionEntry;

import xyz.dorlevex.app.R;

// Callback implementations for several components; `kind` selects which one an instance serves.
public final class CallbackDispatcher {
    /**
     * The three specialised constructors fix this at 21, 22 or 23; the two general ones take any
     * value from the caller.
     */
    public final int kind;
    /**
     * Holds a SimpleDateFormat for kind 21, an AppDatabaseHelper for kind 22 and a PopupWindow for
     * kind 23.
     */
    public Object target;

    public static VpnConnectionEntry vpnManager;

    public CallbackDispatcher(int kind) {
        this.kind = kind;
    }

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public static boolean isFavorite(String item) {
        // Only rows whose status is '1' count; one match is enough, and the cursor is closed
        // before returning.
        Cursor favoriteCursor = database.rawQuery("SELECT * FROM favorites WHERE item = ? AND status ='1'", new String[]{String.valueOf(item)});
        boolean isFavorite = favoriteCursor.getCount() > 0;
        favoriteCursor.close();
        return isFavorite;
    }

    public CallbackDispatcher(VpnConnectionEntry vpn) {
        kind = 21;
        // Each log line is stamped with this HH:mm format, e.g. "[09:05] ".
        target = new SimpleDateFormat("HH:mm");
        vpnManager = vpn;
        logs = new ArrayList<>();
        // Initialize the log adapter
        logAdapter = new LogAdapter(R.layout.logs_item, vpnManager, logs);
    }

    public static ArrayList logs;

    public static LogAdapter logAdapter;

    public void appendLog(final String text) {
        // Blank text and any text containing "Host:" add no entry.
        if (!text.trim().isEmpty() && !text.contains("Host:")) {
            String timestamp = "[" + ((SimpleDateFormat) target).format(new Date()) + "] ";
            // Html.fromHtml lets log text carry markup, with images resolved by
            // DrawableImageGetter.
            logs.add(Html.fromHtml(timestamp + text, new DrawableImageGetter(), null));
            logAdapter.notifyDataSetChanged();
        }
    }

    public CallbackDispatcher(Context context) {
        kind = 22;
        var helper = new AppDatabaseHelper(context);
        target = helper;
        database = helper.getWritableDatabase();
    }

    // Resets the log display
    public void refreshLogs(Context context) {
        logs.clear();
        // Clearing first means the device, version and connection lines start the list afresh.
        logDeviceInfo(context);
        logAdapter.notifyDataSetChanged();
    }

    public void logDeviceInfo(Context context) {
        appendLog("Running on" + AppHelper.getDeviceModel());
        appendLog("App version: " + AppHelper.getVersionInfoFull(context));
        // Display connection type
        String connType = AppHelper.getConnectionType(context);
        // The carrier name is added only when the connection type equals "Mobile Data".
        appendLog("Connection: " + connType + (connType.equals("Mobile Data") ? " (" + AppHelper.getCarrierName(context) + ")" : ""));
        logAdapter.notifyDataSetChanged();
    }


    public static SQLiteDatabase database;

    public CallbackDispatcher(View popupView, int width, IntCallback callback) {
        kind = 23;
        // Converts width from dp to pixels, e.g. 200 at density 2.0 gives 400.
        final int popupWidth = (int) (width * popupView.getContext().getResources().getDisplayMetrics().density);
        final PopupWindow popupWindow = new PopupWindow(popupView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        target = popupWindow;
        popupWindow.setElevation(10);

        LinearLayout layout = ((LinearLayout) popupView);

        // popupView must be a LinearLayout; each child gets a kind 3 ClickDispatcher holding this
        // dispatcher and the callback.
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setOnClickListener(new ClickDispatcher(3, this, callback));
        }
    }
}

