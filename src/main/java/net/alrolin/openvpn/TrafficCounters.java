/*
 * Holds byte counts in each direction and a duration in milliseconds as mutable fields.
 */
package net.alrolin.openvpn;

public final class TrafficCounters {
    public long bytesIn;
    public long bytesOut;
    public long durationMillis;
}
