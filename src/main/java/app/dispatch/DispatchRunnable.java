/*
 * Carries small pieces of deferred work as an int code plus two untyped arguments, so one Runnable
 * type can be posted for each job. run switches on code and casts first and second to the types
 * that job expects. Unknown codes return without doing anything. Code 13 does blocking network I/O
 * and belongs on a background thread, while the view-updating codes belong on the main thread.
 */
package app.dispatch;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import app.MainActivity;
import app.RemoveAdsUnlockPro;
import app.ui3.NetworkTask;
import app.ui3.ProxyServer;
import app.ui3.PurchaseVerifyTask;
import app.ui3.ServerLatencyTask;
import app.ui3.StreamPipe;

import com.android.billingclient.api.Purchase;

import java.net.Socket;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import net.alrolin.openvpn.OpenVPNBasicClientActivity;

import xyz.dorlevex.app.R;

/**
 * Small tasks of the app behind one int code: 9 shows the splash subtitle, 10 opens the VPN
 * screen from the splash, 11 verifies a purchase the billing flow returned, 13 serves one client
 * of the local SSL proxy, 18 shows a measured ping, 21 shows a server's latency icon.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Chooses the branch in run and so fixes the types first and second must have.
     */
    public final int code;
    public final Object first;
    public final Object second;

    public DispatchRunnable(int code, Object first, Object second) {
        this.code = code;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (code) {
            case 9: {
                // For code 9, first must be a Context to load the fade-in animation, and second is
                // the view that fades in.
                View subtitle = (View) second;
                subtitle.setVisibility(View.VISIBLE);
                subtitle.startAnimation(AnimationUtils.loadAnimation((Context) first, R.anim.fade_in));
                return;
            }
            case 10: {
                // The new screen fades in over the splash, and finish removes the splash from the
                // back stack.
                MainActivity activity = (MainActivity) first;
                activity.startActivity((Intent) second);
                activity.overridePendingTransition(R.anim.fade_in, 0);
                activity.finish();
                return;
            }
            case 11: {
                RemoveAdsUnlockPro activity = (RemoveAdsUnlockPro) first;
                // The activity is passed as both of the task's first two arguments, along with
                // field a of the Purchase.
                new PurchaseVerifyTask(activity, activity, ((Purchase) second).a, true).execute();
                return;
            }
            case 13: {
                // One client of the local proxy: its bytes go to the TLS server and back.
                ProxyServer server = (ProxyServer) first;
                Socket client = (Socket) second;
                SSLSocket remote = null;
                try {
                    SSLContext context = SSLContext.getInstance("TLS");
                    context.init(null, new TrustManager[]{ProxyServer.trustAll}, new SecureRandom());
                    // Connects to the server's configured host and remotePort. The enabled
                    // protocols are limited to the server's list before the handshake starts.
                    remote = (SSLSocket) context.getSocketFactory().createSocket(server.host, server.remotePort);
                    remote.setEnabledProtocols(server.protocols);
                    // The handshake completes before any bytes are relayed. A failed handshake
                    // goes to the catch, and no pipe is started.
                    remote.startHandshake();
                    server.openSockets.add(remote);
                    // Client-to-server copying runs on the server's executor while this thread
                    // copies server-to-client, so run returns only after that direction ends.
                    server.executor.execute(new StreamPipe(server, client, remote));
                    new StreamPipe(server, remote, client).run();
                } catch (Exception e) {
                    Log.e("SSLService", "Connection failed", e);
                } finally {
                    // Both sockets are handed to closeSocket on every path. remote is still null
                    // here if creating it failed.
                    server.closeSocket(client);
                    server.closeSocket(remote);
                }
                return;
            }
            case 18:
                ((OpenVPNBasicClientActivity) ((NetworkTask) first).context).healthStatusView.setText((String) second);
                return;
            case 21: {
                // valueOrImage must hold an ImageView for this code. The icon is set before the
                // view is made visible.
                ImageView latency = (ImageView) ((ServerLatencyTask) first).valueOrImage;
                latency.setImageDrawable((Drawable) second);
                latency.setVisibility(View.VISIBLE);
                return;
            }
            default:
                return;
        }
    }
}
