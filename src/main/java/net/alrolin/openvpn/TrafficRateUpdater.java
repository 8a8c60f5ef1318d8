/*
 * When run, copies a receive and a send rate into the static trafficMonitor. The monitor must
 * already exist, since registerStatusReceiver creates it, or run throws NullPointerException.
 */
package net.alrolin.openvpn;

/**
 * receiveRate becomes rxRate and sendRate becomes txRate on the shared trafficMonitor.
 */
public final class TrafficRateUpdater implements Runnable {

    public final double receiveRate;
    public final double sendRate;

    public TrafficRateUpdater(double receiveRate, double sendRate) {
        this.receiveRate = receiveRate;
        this.sendRate = sendRate;
    }

    @Override
    public final void run() {
        VpnConnectionEntry.trafficMonitor.rxRate = this.receiveRate;
        VpnConnectionEntry.trafficMonitor.txRate = this.sendRate;
    }
}
