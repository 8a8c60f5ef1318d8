/*
 * Posted to the UI thread by NetworkTask's reachability job; it writes the latency followed by
 * "ms", so 42 becomes "42.0ms" and an unreachable host shows "-1.0ms".
 */
package app.ui3;

import app.ConnectionStatusActivity;

// Shows the measured latency on the connection status screen
public final class LatencyUpdater implements Runnable
{
    public final NetworkTask owner;
    public final double latency;

    public LatencyUpdater(NetworkTask owner, double latency)
    {
        super();
        this.owner = owner;
        this.latency = latency;
    }

    @Override
    public final void run()
    {
        ((ConnectionStatusActivity) this.owner.context).latency.setText(this.latency + "ms");
    }

}
