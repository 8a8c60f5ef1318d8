/*
 * Holds three ints taken from the first, fourth and fifth constructor arguments; the second and
 * third arguments are not stored.
 */
package net.alrolin.openvpn;

public final class IntTriple {
    public final int first;
    public final int second;
    public final int third;

    public IntTriple(int first, int ignoredFirst, int ignoredSecond, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
