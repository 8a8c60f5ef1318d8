/*
 * Owns or borrows a handle to a native vector object and offers only cleanup. release() deletes
 * the vector through ovpncliJNI when owned and zeroes the handle, and finalize() repeats that
 * call.
 */
package net.alrolin.openvpn;

public class ClientAPI_LLVector {
    protected transient boolean owned;
    private transient long nativeHandle;

    protected ClientAPI_LLVector(long nativeHandle, boolean owned) {
        this.owned = owned;
        this.nativeHandle = nativeHandle;
    }

    public void release() {
        synchronized (this) {
            if (nativeHandle != 0) {
                if (this.owned) {
                    this.owned = false;
                    ovpncliJNI.delete_ClientAPI_LLVector(nativeHandle);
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
