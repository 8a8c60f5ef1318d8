/*
 * Handles a Wi-Fi scan broadcast once: it reads the latest scan results, passes a non-empty list
 * with the callback to a background task, then unregisters itself. The context for unregistering
 * is held weakly in the holder's secondary field. All exceptions are swallowed, including one from
 * a cleared weak reference, so a failure before the unregister call leaves the receiver
 * registered.
 */
package belvera.android.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import app.wifi.WifiTaskHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public final class WifiScanReceiver extends BroadcastReceiver
{
    public final WifiTaskHolder contextHolder;
    public final WifiManager wifiManager;
    public final UpdateCheckTask callback;

    public WifiScanReceiver(WifiTaskHolder contextHolder, WifiManager wifiManager, UpdateCheckTask callback)
    {
        super();
        this.contextHolder = contextHolder;
        this.wifiManager = wifiManager;
        this.callback = callback;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        try
        {
            List<ScanResult> scanResults = wifiManager.getScanResults();
            if(!scanResults.isEmpty())
            {
                try
                {
                    // A failure to create or submit the task is ignored, so unregistering still
                    // runs.
                    androidx.emoji2.text.m_2 task = new androidx.emoji2.text.m_2(this, scanResults, callback, 2);
                    ExecutorUtils.executeInBackground(task);
                }
                catch (Throwable t) { }
            }
            // Runs even when the list is empty, so a single broadcast always ends the listening
            // unless an exception occurs first.
            WeakReference ref = (WeakReference)contextHolder.secondary;
            ((Context)ref.get()).unregisterReceiver(this);
        }
        catch(Throwable t) {}
    }
}
