/*
 * A process-wide singleton holds one DataTransferStats. It turns cumulative received totals into
 * the growth since the last call and keeps only the latest 60 samples; its methods are
 * synchronized so callers on different threads can share it.
 */
package net.alrolin.openvpn;

import java.util.ArrayDeque;

/** Traffic samples of the running session for a graph: bytes received per stats tick (last 60). */
public final class StatisticGraphData {
    private static final StatisticGraphData statisticData = new StatisticGraphData();
    private final DataTransferStats dataTransferStats = new DataTransferStats();

    public static StatisticGraphData getStatisticData() {
        return statisticData;
    }

    public DataTransferStats getDataTransferStats() {
        return dataTransferStats;
    }

    public static final class DataTransferStats {
        public final ArrayDeque<Long> received = new ArrayDeque<>();
        private long lastTotal;

        /** total is the session's byte count so far; the sample is the growth since the last call. */
        public synchronized void addBytesReceived(long total) {
            // Example: totals 1000 then 1500 give samples 1000 and 500. A total lower than the
            // last, as with a new session that was not preceded by stop, gives 0 instead of a
            // negative value.
            received.addLast(Math.max(0, total - lastTotal));
            lastTotal = total;
            // The 61st sample pushes out the oldest.
            if (received.size() > 60) received.removeFirst();
        }

        public synchronized void stop() {
            // After stop, the next total counts in full as the first sample.
            received.clear();
            lastTotal = 0;
        }
    }
}
