/*
 * Runs one of six background jobs, chosen by kind, and hands each result to an activity through
 * runOnUiThread. Kinds 0 and 3 build app lists from stored, decoded JSON with repeated names
 * removed. Kind 2 builds a filtered, sorted favorites server list. Kind 1 times host reachability,
 * kind 4 checks internet access for the expert client, and any other kind pings a host and reports
 * the round trip. Each kind casts context and arg to the types it expects. Only the ping kinds do
 * anything in onPostExecute.
 */
package app.ui3;

import android.content.Context;

import app.AppHelper;
import app.BlacklistedActivity;
import app.ConnectionStatusActivity;
import app.FavoriteActivity;
import app.GamingAppsActivity;

import app.dispatch.DispatchRunnable;

import sorting.SortComparator;

import androidx.emoji2.text.ScreenActionRunnable;

import app.maps.CryptoUtil;

import app.ui2.ButtonSortComparator;


import base.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.alrolin.openvpn.OpenVPNBasicClientActivity;
import net.alrolin.openvpn.OpenVPNExpertClientActivity;
import net.alrolin.openvpn.MaskHealthStatusTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.dorlevex.app.R;

/** Background jobs selected by kind; results are posted to the UI thread. */
public final class NetworkTask extends BackgroundTask {

/**
 * Per kind: the activity used for database access, a host name, or the expert client activity; for
 * kind 4 it is assigned after construction.
 */
public Object arg;
public final Context context;
/**
 * 0 blacklist, 1 reachability, 2 favorites, 3 gaming apps, 4 internet check, anything else ping.
 */
public final int kind;

/**
 * @param context the activity that receives the result
 */
public NetworkTask(BaseActivity context, Object arg, int kind)
{
	super();
	this.kind = kind;
	this.context = context;
	this.arg = arg;
}

/** Internet check job; its argument is assigned later. */
public NetworkTask(Context context)
{
	super();
	// arg is left null here and must be set before doInBackground, which casts it to the expert activity.
	this.kind = 4;
	this.context = context;
}

/** Runs the operation on a background thread. */
@Override
public final void doInBackground()
{
	switch (kind) {
	case 0: { BlacklistedActivity instance = (BlacklistedActivity) this.context;
		BlacklistedActivity context = ((BlacklistedActivity) this.arg);
		// Constructed before the static ResourceDatabase lookups below.
		new ResourceDatabase(context);
		ArrayList<String> named_apps = new ArrayList<>();
		try {
			JSONObject data = ResourceDatabase.getDataByType("BLOCKED_APP");
			if (data != null) {
				JSONArray ja = new JSONArray(CryptoUtil.decode(data.getString("data")));
				// The names already taken; named_apps holds whole entries.
				ArrayList<String> names = new ArrayList<>();
				// For names A, B, A, only the first A entry and B are kept, in that order, before
				// sorting.
				for (int i = 0; i < ja.length(); i++) {
					if (!names.contains(ja.getJSONObject(i).getString("name"))) {
						names.add(ja.getJSONObject(i).getString("name"));
						named_apps.add(ja.getJSONObject(i).toString());
					}
				}
				instance.blacklistAdapter = new SimpleAppAdapter(context, named_apps);
				instance.blacklistAdapter.sort(new SortComparator(6));
				// A post happens only when BLOCKED_APP data exists and every entry parsed; a JSON
				// error drops the whole result.
				instance.runOnUiThread(new ScreenActionRunnable(13, this));
			}
		} catch (JSONException ignored) {
	}
	break;
}
case 1: {
	// Round trip time of a reachability check, -1 when unreachable
	double latency = -1.0;
	try {
		InetAddress hostAddress = InetAddress.getByName((String) this.arg);
		long startTime = System.currentTimeMillis();
		// Host name resolution happens before startTime, so only the reachability check is timed,
		// with a 5000 ms limit.
		boolean reachable = hostAddress.isReachable(5000);
		long endTime = System.currentTimeMillis();

		if (reachable) {
			// Example: a start of 1000 and an end of 1042 give 42.0. An unreachable host or an
			// IOException leaves -1.0, which is posted as well.
			latency = endTime - startTime;
		}
	} catch (IOException ignored) {
	}
	((ConnectionStatusActivity) this.context).runOnUiThread(new LatencyUpdater(this, latency));
	break;
}
case 2: { FavoriteActivity instance = (FavoriteActivity) this.context;
	Context context = (Context) this.arg;
	try {
		final ArrayList<JSONObject> all_servers = new ArrayList<>();
		new ResourceDatabase(context);
		String stored = instance.getString(R.string.resources_server);
		// Without a SERVER row nothing is posted, as in the other list jobs.
		JSONObject data = ResourceDatabase.getDataByType(stored);
		if (data == null) break;
		String string = CryptoUtil.decode(data
				.getString(instance.getString(R.string.data)));

		JSONArray sJSON = new JSONArray(string);
		// The adapter is built on all_servers before the loop fills and sorts that same list.
		instance.adapter = new ServerListAdapter(context, all_servers);

		for (int i = 0; i < sJSON.length(); i++) {
			JSONObject server = sJSON.getJSONObject(i);
			// A missing is_vip or source key throws JSONException, which ends the job with nothing
			// posted.
			final boolean isServerPurchasable = server.getBoolean("is_vip");
			final boolean fromOTAServers = server.getString("source").equals(instance.getString(R.string.ota));

			// OTA servers are skipped; VIP servers only with a purchase
			if (!fromOTAServers && (!isServerPurchasable || AppHelper.hasNoAdsKey(context) || AppHelper.hasPurchaseKey(context))) {
				// Example: a non-OTA VIP server is kept only when the no-ads key or the purchase
				// key is present; a non-OTA server that isn't VIP is always kept.
				all_servers.add(server);
			}
		}

		Collections.sort(all_servers, new ButtonSortComparator(1, this));

		instance.runOnUiThread(new ScreenActionRunnable(17, this));

	} catch (JSONException ignored) {
	}
	break;
}
case 3: { GamingAppsActivity context = (GamingAppsActivity) this.arg;
	new ResourceDatabase(context);
	GamingAppsActivity instance = ((GamingAppsActivity) this.context);
	// The list is replaced before the lookup, so it stays empty when no GAMING_APP data exists.
	instance.gamingApps = new ArrayList<>();
	try {
		JSONObject data = ResourceDatabase.getDataByType("GAMING_APP");
		if (data != null) {

			JSONArray ja = new JSONArray(CryptoUtil.decode(data.getString("data")));
			ArrayList<String> names = new ArrayList<>();
			for (int i = 0; i < ja.length(); i++) {

				// Entries marked reserved, and repeats of a name, are left out.
				if (!names.contains(ja.getJSONObject(i).getString("name"))
						&& !ja.getJSONObject(i).getBoolean("reserved")) {
					names.add(ja.getJSONObject(i).getString("name"));
					instance.gamingApps.add(ja.getJSONObject(i).toString());
				}

			}
			instance.adapter = new SimpleAppAdapter(context, instance.gamingApps);
			instance.adapter.sort(new SortComparator(6));
			instance.runOnUiThread(new ScreenActionRunnable(18, this));
		}
	} catch (JSONException ignored) {
	}
	break;
}
case 4: { OpenVPNExpertClientActivity expertActivity = (OpenVPNExpertClientActivity) this.arg;
	// Without a connected network the HTTP probe is skipped and nothing is posted.
	boolean networkConnected = AppHelper.isNetworkConnected(this.context);
	boolean networkConnectedSuccess = false;
	// Internet access is confirmed by an empty 204 response
	if (networkConnected) {
		try {
			URL url = new URL("http://clients3.google.com/generate_204");
			HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
			urlc.setRequestProperty("User-Agent", "Android");
			urlc.setRequestProperty("Connection", "close");
			// Only the connect step gets the 1500 ms limit; no read timeout is set here.
			urlc.setConnectTimeout(1500);
			urlc.connect();
			// A 204 that has a body, or any other status, counts as no internet.
			if (urlc.getResponseCode() == 204 && urlc.getContentLength() == 0) {
				networkConnectedSuccess = true;
			}
			urlc.disconnect();
		} catch (IOException ignored) {
		}
	}
	if (networkConnectedSuccess) {
		// A failed check posts nothing, so the activity hears only about successful checks.
		expertActivity.runOnUiThread(new ScreenActionRunnable(24, expertActivity));
	}
	break;
}
default: { OpenVPNBasicClientActivity instance = (OpenVPNBasicClientActivity) this.context;
	try {
		String[] command = {"/system/bin/ping", "-c", "1", "-W", "1", String.valueOf((String) this.arg)};
		Process p = Runtime.getRuntime().exec(command);
		// A non-zero exit posts nothing here; onPostExecute still posts MaskHealthStatusTask with 0.
		int status = p.waitFor();
		if (status == 0) {
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.contains("time=")) {
					// Example: for a line ending in "time=23.6 ms", the text between "time=" and "
					// ms" is 23.6, which is posted as "24 ms".
					int start = line.indexOf("time=") + 5;
					double latency = Double.parseDouble(line.substring(start, line.indexOf(" ms", start)));
					instance.runOnUiThread(new DispatchRunnable(18, this, Math.round(latency) + " ms"));
				}
			}
			in.close();
		}
		p.destroy();
	} catch (Exception ignored) {
		// Any exception posts status 1. This includes a line with no " ms" after "time=" and a
		// number that can't be parsed.
		instance.runOnUiThread(new MaskHealthStatusTask(this, 1));
	}
}
}
}

@Override
public final void onPostExecute()
{
	// Only the ping kinds post a status here; kinds 0 to 4 do their posting in doInBackground.
	switch (kind) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4: {
			break;
		}default: {
			((OpenVPNBasicClientActivity) context).runOnUiThread(new MaskHealthStatusTask(this, 0));
		}
	}
}

}
