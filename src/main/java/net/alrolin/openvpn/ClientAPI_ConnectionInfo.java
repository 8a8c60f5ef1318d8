/*
 * Holds a handle to a native connection-info object and frees it through ovpncliJNI on release()
 * when owned. release() then zeroes the handle, so later calls and the finalizer do nothing. No
 * field accessors are exposed here.
 */
package net.alrolin.openvpn;

public class ClientAPI_ConnectionInfo {
    protected transient boolean owned;
    private transient long nativeHandle;

    protected ClientAPI_ConnectionInfo(long nativeHandle, boolean owned) {
        this.owned = owned;
        this.nativeHandle = nativeHandle;
    }

    public void release() {
        synchronized (this) {
            if (nativeHandle != 0) {
                if (this.owned) {
                    this.owned = false;
                    ovpncliJNI.delete_ClientAPI_ConnectionInfo(nativeHandle);
                }
                this.nativeHandle = 0L;
            }
        }
    }

    @Override
    protected void finalize() {
        release();
    }
}
