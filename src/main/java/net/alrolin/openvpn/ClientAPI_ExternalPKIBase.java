/*
 * Empty abstract type with no fields or methods of its own.
 */
package net.alrolin.openvpn;

public abstract class ClientAPI_ExternalPKIBase {
}
