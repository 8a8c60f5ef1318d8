/*
 * Has no public constructor, so instances come only from this package or from subclasses, each
 * with a handle and an ownership flag. release, whether called directly or from finalize, runs
 * under the object's lock and zeroes the handle, so a second call does nothing.
 */
package net.alrolin.openvpn;

/**
 * Wraps the native list of servers of an evaluated profile and handles only its lifetime. An
 * instance that does not own the list never deletes it.
 */
public class ClientAPI_ServerEntryVector {
    protected transient boolean owned;
    private transient long nativeHandle;

    protected ClientAPI_ServerEntryVector(long nativeHandle, boolean owned) {
        this.owned = owned;
        this.nativeHandle = nativeHandle;
    }

    public void release() {
        synchronized (this) {
            if (nativeHandle != 0) {
                if (this.owned) {
                    this.owned = false;
                    ovpncliJNI.delete_ClientAPI_ServerEntryVector(nativeHandle);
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
