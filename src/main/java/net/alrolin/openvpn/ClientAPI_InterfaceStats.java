/*
 * Exposes the byte counters of a native interface-statistics object, bytesIn and bytesOut, read
 * through ovpncliJNI with the stored handle. The native object is deleted on release() only when
 * this wrapper owns it. The handle is zeroed regardless, and finalize() repeats release() as a
 * fallback.
 */
package net.alrolin.openvpn;

public class ClientAPI_InterfaceStats {
    protected transient boolean owned;
    private transient long nativeHandle;

    protected ClientAPI_InterfaceStats(long nativeHandle, boolean owned) {
        this.owned = owned;
        this.nativeHandle = nativeHandle;
    }

    public void release() {
        synchronized (this) {
            if (nativeHandle != 0) {
                if (this.owned) {
                    this.owned = false;
                    ovpncliJNI.delete_ClientAPI_InterfaceStats(nativeHandle);
                }
                this.nativeHandle = 0L;
            }
        }
    }

    public long getBytesIn() {
        return ovpncliJNI.ClientAPI_InterfaceStats_bytesIn_get(this.nativeHandle, this);
    }

    public long getBytesOut() {
        return ovpncliJNI.ClientAPI_InterfaceStats_bytesOut_get(this.nativeHandle, this);
    }

    @Override
    protected void finalize() {
        release();
    }
}
