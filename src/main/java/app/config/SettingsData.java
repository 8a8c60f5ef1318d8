/*
 * Holds one parsed settings result, pairing a timestamp with a session config, offload flags, two
 * doubles and an int step; the constructor sets each field once and checks none.
 */
package app.config;

import v2.SessionConfig;

public final class SettingsData {
    public final long timestamp;
    public final SessionConfig session;
    public final OffloadAttributes flags;
    public final double rate;
    public final double factor;
    public final int step;

    public SettingsData(long timestamp, SessionConfig session, OffloadAttributes flags, double rate, double factor, int step) {
        this.timestamp = timestamp;
        this.session = session;
        this.flags = flags;
        this.rate = rate;
        this.factor = factor;
        this.step = step;
    }
}
