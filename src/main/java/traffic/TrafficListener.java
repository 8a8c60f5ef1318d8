package traffic;

/**
 * A screen that shows the traffic rates. While one is set on the TrafficMonitor, each sample's
 * rates are handed to the monitor on that screen's UI thread (TrafficRateUpdater).
 */
public interface TrafficListener {
}
