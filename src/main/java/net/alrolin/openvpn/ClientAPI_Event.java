package net.alrolin.openvpn;

/**
 * Wraps a native event record and exposes its error flag, name and info text through ovpncliJNI
 * getters keyed by the stored handle. The static getNativeHandle maps null to 0 so wrappers can be
 * passed back to native calls. release() deletes the native record only when this wrapper owns it
 * and clears the handle either way, so the further call from finalize() has no effect.
 */
public class ClientAPI_Event {
    protected transient boolean owned;
    private transient long nativeHandle;

    protected ClientAPI_Event(long nativeHandle, boolean owned) {
        this.owned = owned;
        this.nativeHandle = nativeHandle;
    }

    protected static long getNativeHandle(ClientAPI_Event obj) {
        if (obj == null) {
            return 0;
        }
        return obj.nativeHandle;
    }

    public void release() {
        synchronized (this) {
            if (nativeHandle != 0) {
                if (this.owned) {
                    this.owned = false;
                    ovpncliJNI.delete_ClientAPI_Event(nativeHandle);
                }
                this.nativeHandle = 0L;
            }
        }
    }

    public boolean getError() {
        return ovpncliJNI.ClientAPI_Event_error_get(this.nativeHandle, this);
    }

    public String getName() {
        return ovpncliJNI.ClientAPI_Event_name_get(this.nativeHandle, this);
    }

    public String getInfo() {
        return ovpncliJNI.ClientAPI_Event_info_get(this.nativeHandle, this);
    }

    @Override
    protected void finalize() {
        release();
    }
}
