/*
 * Measures CPU usage since construction through a native counter, and the first sample() call can
 * freeze the end point of that measurement.
 */
package net.alrolin.openvpn;

public class CPUUsage {
    private double savedUsage = 0.0d;
    private boolean sampled = false;
    /**
     * Read once while the instance is being built, so every delta is measured from this starting
     * value.
     */
    private final double initialUsage = cpu_usage();

    public static native double cpu_usage();

    public void sample() {
        if (!this.sampled) {
            this.savedUsage = cpu_usage();
            this.sampled = true;
        }
    }

    /**
     * Example: initial 2.0 and a sample of 5.0 give 3.0 on every later call; without a sample, the
     * native counter is read fresh on each call.
     */
    public double getUsageDelta() {
        return (this.sampled ? this.savedUsage : cpu_usage()) - this.initialUsage;
    }
}
