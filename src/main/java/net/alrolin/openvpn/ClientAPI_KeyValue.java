/*
 * Abstract type that declares no members and only provides a type name.
 */
package net.alrolin.openvpn;

public abstract class ClientAPI_KeyValue {
}
