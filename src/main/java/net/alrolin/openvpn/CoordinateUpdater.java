package net.alrolin.openvpn;

/**
 * valueX becomes rxRate and valueY becomes txRate on the shared trafficMonitor.
 */
public final class CoordinateUpdater implements Runnable {

    public final double valueX;
    public final double valueY;

    public CoordinateUpdater(double d, double d2) {
        this.valueX = d;
        this.valueY = d2;
    }

    @Override
    public final void run() {
        VpnConnectionEntry.trafficMonitor.rxRate = this.valueX;
        VpnConnectionEntry.trafficMonitor.txRate = this.valueY;
    }
}
