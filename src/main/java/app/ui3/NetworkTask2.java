/*
 * Background task with three behaviours chosen by the constructor, which records the kind and
 * fills the untyped handler, host and url fields differently for each. Kind 0 queues an IP lookup
 * for a ConnectionStatusActivity and then calls updateStats. Kind 2 queues a GET whose reply goes
 * to SpeedtestHostListener. Kind 1 posts the resources request for MainActivity and afterwards
 * schedules two StatusUpdateRunnable instances on a Handler. doInBackground only enqueues Volley
 * requests, so onPostExecute can run before any reply reaches the listeners.
 */
package app.ui3;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import app.ConnectionStatusActivity;
import app.MainActivity;
import app.SpeedtestHostActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import xyz.dorlevex.app.R;

public final class NetworkTask2 extends BackgroundTask {
	public final int kind;
	/**
	 * Holds the activity in kind 0, the JSONObject argument in kind 2 and a new Handler in kind 1.
	 * Listeners and onPostExecute cast it to the type their kind implies.
	 */
	public final Object handler;
	public final Context context;
	/**
	 * Not final because kind 1 reuses it. It stays null until onPostExecute stores each scheduled
	 * Runnable in it, while kinds 0 and 2 keep a base URL string.
	 */
	public Object url;
	/**
	 * The endpoint string appended to the URL in kind 0, and the activity in kinds 1 and 2.
	 */
	public final Object host;

	public NetworkTask2(ConnectionStatusActivity host, ConnectionStatusActivity context, String endpoint) {
		super();
		this.kind = 0;
		this.handler = host;
		this.context = context;
		this.url = "http://ip-api.com/json";
		this.host = endpoint;
	}

	public NetworkTask2(SpeedtestHostActivity host, SpeedtestHostActivity context, JSONObject jSONObject) {
		super();
		this.kind = 2;
		this.host = host;
		this.context = context;
		this.url = "http://ip-api.com/json";
		this.handler = jSONObject;
	}

	public NetworkTask2(MainActivity host, Context context) {
		super();
		this.kind = 1;
		this.host = host;
		// The no-argument Handler binds to the constructing thread's Looper, so the runnables
		// posted later run there. Constructing on a thread without a Looper throws.
		this.handler = new Handler();
		this.context = context;
	}

	@Override
	public final void doInBackground() {
		switch (this.kind) {
			case 0:
				Volley.newRequestQueue((ConnectionStatusActivity) this.context).add(new JsonObjectRequest(Request.Method.GET, this.url + "/" + this.host, null, new IpLookupCallback(this), new IpLookupCallback(this)));
				break;
			case 1:
				MainActivity hostActivity = (MainActivity) this.host;
				RequestQueue queue = Volley.newRequestQueue(context);
				try {
					// Any exception while building the request, such as bad JSON from getParams,
					// leads to the Error 3 dialog and showResourcesFetchFailed.
					String resourcesUpdateHost = MainActivity.getAllResourcesUpdateHost();
					JSONObject jSONObject = new JSONObject(MainActivity.getParams(context, false));
					queue.add(new JsonObjectRequest(resourcesUpdateHost, jSONObject, new ServerResponseListener(this), new ServerResponseListener(this)));
				} catch (Exception e) {
					AlertDialog.Builder message = new AlertDialog.Builder(context).setTitle("Error 3").setMessage(e.getMessage());
					message.setNegativeButton(hostActivity.getString(R.string.ok), new DialogDismissListener(9)).setCancelable(false);
					message.show();
					// this.url is only assigned in onPostExecute, so before that runs the Runnable
					// passed here is null.
					MainActivity.showResourcesFetchFailed(hostActivity, context, (Handler) handler, (Runnable) this.url, null);
				}
				break;
			default:
				// Kind 2 requests the base URL with no suffix, and the JSONObject given to the
				// constructor is not sent.
				Volley.newRequestQueue((SpeedtestHostActivity) this.context).add(new JsonObjectRequest(Request.Method.GET, (String) this.url, null, new SpeedtestHostListener(this), new SpeedtestHostListener(this)));
				break;
		}
	}

	@Override
	public final void onPostExecute() {
		switch (this.kind) {
			case 0:
				ConnectionStatusActivity activity = (ConnectionStatusActivity) handler;
				activity.updateStats();
				return;
			case 1:
				Handler handler2 = (Handler) handler;
				// Mode 0 is posted with no delay and mode 2 after 500 ms. After both posts, url
				// holds the mode 2 runnable.
				StatusUpdateRunnable statusUpdateRunnable = new StatusUpdateRunnable(this, 0);
				this.url = statusUpdateRunnable;
				handler2.removeCallbacks(statusUpdateRunnable);
				handler2.postDelayed((Runnable) this.url, 0L);
				StatusUpdateRunnable statusUpdateRunnable2 = new StatusUpdateRunnable(this, 2);
				this.url = statusUpdateRunnable2;
				handler2.removeCallbacks(statusUpdateRunnable2);
				handler2.postDelayed((Runnable) this.url, 500L);
				return;
			default:
				return;
		}
	}
}
