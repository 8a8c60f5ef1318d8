/*
 * Holds a handle to a native merge-config object and offers no accessors. release() deletes the
 * object when owned and zeroes the handle, so the call from finalize() after an explicit release
 * does nothing.
 */
package net.alrolin.openvpn;

public class ClientAPI_MergeConfig {
    protected transient boolean owned;
    private transient long nativeHandle;

    protected ClientAPI_MergeConfig(long nativeHandle, boolean owned) {
        this.owned = owned;
        this.nativeHandle = nativeHandle;
    }

    public void release() {
        synchronized (this) {
            if (nativeHandle != 0) {
                if (this.owned) {
                    this.owned = false;
                    ovpncliJNI.delete_ClientAPI_MergeConfig(nativeHandle);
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
