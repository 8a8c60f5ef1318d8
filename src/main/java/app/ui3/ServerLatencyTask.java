/*
 * Background task with three modes fixed at construction. Mode 0 shows a purchase-check dialog and
 * runs ScreenActionRunnable with tag 19 after 500 ms. Mode 1 shows an import dialog and sends a
 * GET for a server configuration, whose replies go to ConfigDownloadListener. Mode 2 comes from
 * the view constructor: it pings the selected server, stores the scaled time and posts a latency
 * icon to the UI. The Object fields hold different types in each mode, so every branch casts them
 * to what its constructor stored.
 */
package app.ui3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.emoji2.text.ScreenActionRunnable;

import app.AppHelper;
import app.RemoveAdsUnlockPro;

import base.BaseActivity;

import app.maps.CryptoUtil;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import app.dispatch.DispatchRunnable;

import java.io.IOException;
import java.net.InetAddress;

import net.alrolin.openvpn.ConfigDownloadListener;
import net.alrolin.openvpn.LatencyViewUpdater;
import net.alrolin.openvpn.OpenVPNExpertClientActivity;

import xyz.dorlevex.app.R;

public final class ServerLatencyTask extends BackgroundTask
{
	public final int mode;
	public final BaseActivity host;
	/**
	 * contextOrView is a Context in modes 0 and 1 and the server row View in mode 2; textOrWrapper
	 * and valueOrImage are Strings in mode 1 and the latency wrapper and image in mode 2.
	 */
	public final Object contextOrView;
	public final Object textOrWrapper;
	public final Object valueOrImage;
	/**
	 * A ProgressDialogFragment once onPostExecute runs in modes 0 and 1; the row's ProgressBar in
	 * mode 2.
	 */
	public Object dialog;

	public ServerLatencyTask( BaseActivity host, Context contextOrView, Object textOrWrapper, Object valueOrImage, int mode )
	{
		this.mode = mode;
		this.host = host;
		this.contextOrView = contextOrView;
		this.textOrWrapper = textOrWrapper;
		this.valueOrImage = valueOrImage;
	}

	@Override
	public final void doInBackground()
	{
		switch( this.mode )
		{
			case 0:
			{
				new Handler( Looper.getMainLooper() ).postDelayed( new ScreenActionRunnable( 19, this ), 500L );
			}
			break;

			case 1:
			{
				// A new request queue is created on every mode 1 run.
				RequestQueue requestQueue = Volley.newRequestQueue( (Context) this.contextOrView );
				StringBuilder urlBuilder = new StringBuilder();
				OpenVPNExpertClientActivity activity = (OpenVPNExpertClientActivity) this.host;
				// Each string resource is appended as a prefix before its value:
				// param_init_custom_name before valueOrImage, param_private_key before
				// textOrWrapper, and param_version_code before the activity's versionCode.
				final String requestUrl = urlBuilder.append( OpenVPNExpertClientActivity.getDownloadConfigurationHost() ).append( activity.getString( R.string.param_init_custom_name ) ).append( (String) this.valueOrImage ).append( activity.getString( R.string.param_private_key ) ).append( (String) this.textOrWrapper ).append( activity.getString( R.string.param_version_code ) ).append( activity.versionCode ).toString();
				requestQueue.add( new JsonObjectRequest( Request.Method.GET, requestUrl, null, new ConfigDownloadListener( this ), new ConfigDownloadListener( this ) ) );
			}
			break;

			default:
			{
				OpenVPNExpertClientActivity ctx = (OpenVPNExpertClientActivity) this.host;
				try
				{
					// An IOException anywhere in this block, such as a missing icon asset, posts
					// LatencyViewUpdater 1 in place of the icon.
					String host = CryptoUtil.decode( ctx.prefs.getString( "server_host", "" ) );
					String selectedServerId = ctx.prefs.getString( "server_id", "" );
					String selectedServerStatus = ctx.prefs.getString( "server_status", "" );

					double pingMillis = -1;
					double latency = -1;
					int bars = 0;

					// An empty status counts as 0, so no ping happens and bars stays 0; a
					// non-numeric status throws NumberFormatException, which the IOException catch
					// does not handle.
					if ((selectedServerStatus.isEmpty() ? 0 : Integer.parseInt(selectedServerStatus)) > 0) {
						try {
							InetAddress address = InetAddress.getByName(host);
							long start = System.currentTimeMillis();
							// isReachable blocks for up to 5000 ms, so this must run off the UI
							// thread.
							boolean reachable = address.isReachable(5000);
							long end = System.currentTimeMillis();
							pingMillis = reachable ? end - start : -1.0;
						} catch (IOException e) {
							pingMillis = -1.0;
						}
						// The ping time is scaled by 32 before it is stored and rated
						latency = (int) pingMillis * 32;
						// Example: a 40 ms ping stores 40 * 32 = 1280, while an unreachable host
						// stores -1 * 32 = -32; the key is PKEY_27 followed by the server id, so
						// each server keeps its own value.
						ctx.prefs.edit().putInt("PKEY_27" + selectedServerId, (int) latency).apply();
					}

					// -1 marks an unreachable host or a server that is not active
					if (pingMillis != -1) {
						// Thresholds apply to the scaled value: up to 3200, that is 100 ms, gives
						// 4 bars; up to 6400 gives 3; up to 12800 gives 2; anything higher gives
						// 1. The 1280 example gets 4.
						if (latency <= 3200) bars = 4;
						else if (latency <= 6400) bars = 3;
						else if (latency <= 12800) bars = 2;
						else bars = 1;
					}

					// bars picks one of latency/0.png to latency/4.png, loaded with the row view's
					// context.
					Drawable drawable = AppHelper.assetDrawable(((View) this.contextOrView).getContext(), "latency/" + bars + ".png");

					// DispatchRunnable with tag 21 carries the icon to the UI thread;
					// LatencyViewUpdater 2 is posted afterwards whether or not an IOException
					// occurred.
					ctx.runOnUiThread(new DispatchRunnable(21, this, drawable));
				}
				catch( IOException e )
				{
					( (OpenVPNExpertClientActivity) this.host ).runOnUiThread( new LatencyViewUpdater( this, 1 ) );
				}

				( (OpenVPNExpertClientActivity) this.host ).runOnUiThread( new LatencyViewUpdater( this, 2 ) );
			}
		}
	}

	@Override
	public final void onPostExecute() {
		switch( this.mode ) {
			case 0:
				dialog = new ProgressDialogFragment( (Context) this.contextOrView );
				if( !( ( ProgressDialogFragment ) dialog ).isAdded() ) {
					( ( ProgressDialogFragment ) dialog ).setMessage( ( (RemoveAdsUnlockPro) host ).getString( R.string.checking_purchase_please_wait ) );
					( ( ProgressDialogFragment ) dialog ).setCancelable( false );
					( ( ProgressDialogFragment ) dialog ).show();
				}
			break;

			case 1:
				dialog = new ProgressDialogFragment( (Context) contextOrView );
				if( !( ( ProgressDialogFragment ) dialog ).isAdded() ) {
					( ( ProgressDialogFragment ) dialog ).setMessage( ( (OpenVPNExpertClientActivity) host ).getString( R.string.importing_download_config_msg ) );
					( ( ProgressDialogFragment ) dialog ).setCancelable( false );
					( ( ProgressDialogFragment ) dialog ).show();
				}
			break;

			// Mode 2 shows no dialog; it posts LatencyViewUpdater 0 to the UI thread instead.
			default:
				( (OpenVPNExpertClientActivity) host ).runOnUiThread( new LatencyViewUpdater( this, 0 ) );
		}
	}

	/**
	 * Builds a mode 2 task from a server row, looking up the latency wrapper, image and progress
	 * bar by id; the row view also supplies the context for loading icons.
	 */
	public ServerLatencyTask( OpenVPNExpertClientActivity activity, View view )
	{
		this.mode = 2;
		this.host = activity;
		this.contextOrView = view;
		this.textOrWrapper = (LinearLayout) view.findViewById( R.id.server_latency_wrapper );
		this.valueOrImage = (ImageView) view.findViewById( R.id.server_latency );
		this.dialog = (ProgressBar) view.findViewById( R.id.server_latency_progress );
	}
}
