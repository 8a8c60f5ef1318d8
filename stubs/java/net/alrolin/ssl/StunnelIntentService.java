/*
 * STAND-IN for net.alrolin.ssl.StunnelIntentService (the maker's stunnel library, not to be had):
 * the local SSL tunnel of the older client. It runs the app's own local TLS proxy
 * (app.ui3.ProxyServer, accept loop: ScreenActionRunnable case 21) from 127.0.0.1:local_port to host:port, and reports
 * its steps as the library's log broadcasts. Stopping the service closes the proxy.
 */
package net.alrolin.ssl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.emoji2.text.ScreenActionRunnable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui3.ProxyServer;

public class StunnelIntentService extends Service {
    private ProxyServer proxy;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopProxy();
        if (intent != null) {
            proxy = new ProxyServer(Integer.parseInt(intent.getStringExtra("local_port")), Integer.parseInt(intent.getStringExtra("port")),
                    intent.getStringExtra("host"), intent.getStringExtra("payload"));
            new Thread(new ScreenActionRunnable(21, proxy), "StunnelIntentService").start();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("net.alrolin.openvpn.service.action.LOGBROADCAST")
                    .putExtra("net.alrolin.openvpn.service.action.LOGDATA", "Configuration Successful"));
        }
        return START_NOT_STICKY;
    }

    private void stopProxy() {
        if (proxy != null) {
            proxy.running.set(false);
            try {
                if (proxy.serverSocket != null) proxy.serverSocket.close();
            } catch (java.io.IOException ignored) {
            }
            proxy = null;
        }
    }

    @Override
    public void onDestroy() {
        stopProxy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
