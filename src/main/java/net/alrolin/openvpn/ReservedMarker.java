/*
 * Declares an empty final class with no fields or methods.
 */
package net.alrolin.openvpn;

public final class ReservedMarker {
}
