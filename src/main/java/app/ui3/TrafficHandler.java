/*
 * Samples the device-wide TrafficStats transmit and receive totals once a second on the monitor's
 * HandlerThread. Each sample's difference from the previous one becomes a rate. State lives in the
 * owning TrafficMonitor: the last totals, which start at -1, and the last sample time. Rates are
 * handed to the UI thread only while the monitor has a listener. The cycle starts once something
 * sends message 1, and each sample schedules the next.
 */
package app.ui3;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import net.alrolin.openvpn.TrafficRateUpdater;
import net.alrolin.openvpn.VpnConnectionEntry;

public final class TrafficHandler extends Handler
{
   public final VpnConnectionEntry activity;
   public final TrafficMonitor owner;

   public TrafficHandler(TrafficMonitor owner, VpnConnectionEntry activity, Looper threadLooper)
   {
      super(threadLooper);
      this.owner = owner;
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message msg)
   {
      switch (msg.what) {

         case 1: {
            TrafficMonitor instance = this.owner;
            long startTxBytes = TrafficStats.getTotalTxBytes() * 1024;
            long startRxBytes = TrafficStats.getTotalRxBytes() * 1024;

            // On the first sample the previous totals are still -1, so these differences are
            // thrown away by the checks below.
            long distTxBytes = startTxBytes - instance.lastTxBytes;
            long distRxBytes = startRxBytes - instance.lastRxBytes;

            synchronized (instance) {
               // Times are in milliseconds, so rates are per millisecond: a difference of 2048
               // over 1000 ms gives 2.048.
               final long now = SystemClock.elapsedRealtime();

               double rxRate = 0;
               double txRate = 0;

               // No rate before the first sample
               if (instance.lastTxBytes >= 0)
                  txRate = distTxBytes * 1.0 / (now - instance.lastTime);

               if (instance.lastRxBytes >= 0)
                  rxRate = distRxBytes * 1.0 / (now - instance.lastTime);

               if (instance.listener != null) {
                  activity.runOnUiThread(new TrafficRateUpdater(rxRate, txRate));
               }

               instance.lastTime = now;
            }

            // These totals become the baseline for the differences in the next message.
            instance.lastRxBytes = startRxBytes;
            instance.lastTxBytes = startTxBytes;

            // Sample again in one second
            this.sendEmptyMessageDelayed(1, 1000);
         }break;
         default: {
            // Only message 1 is handled; any other what value throws.
            throw new IllegalArgumentException("Unknown what=" + msg.what);
         }

      }
   }
}
