package app.ui3;

import android.os.HandlerThread;

import net.alrolin.openvpn.VpnConnectionEntry;

import traffic.TrafficListener;

/*
* Keeps the last samples of the device's total traffic counters;
* TrafficHandler takes the samples on its own thread.
*/
public final class TrafficMonitor
{
   public final TrafficHandler handler;
   public long lastTime;
   /**
    * -1 means no sample has been taken yet; TrafficHandler then reports a rate of 0.
    */
   public long lastTxBytes = -1;
   public long lastRxBytes = -1;
   public TrafficListener listener;
   public double txRate = 0;
   public double rxRate = 0;

   public TrafficMonitor(VpnConnectionEntry activity)
   {
      super();

      // The thread is started before getLooper so that a looper exists for the handler.
      HandlerThread thread = new HandlerThread("ParseThread");

      thread.start();
      this.handler = new TrafficHandler(this, activity, thread.getLooper());
   }

}
