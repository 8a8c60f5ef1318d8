/*
 * Abstract placeholder type whose getNativeHandle returns 0 for any argument, null included.
 */
package net.alrolin.openvpn;

public abstract class ClientAPI_DynamicChallenge {
    protected static long getNativeHandle(ClientAPI_DynamicChallenge obj) {
        return 0;
    }
}
