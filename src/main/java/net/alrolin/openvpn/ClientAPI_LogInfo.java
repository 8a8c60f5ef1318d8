/*
 * Wraps a native log record whose text is read by getText through ovpncliJNI, and getNativeHandle
 * maps null to 0 when handing the record back to native calls. release() deletes the record only
 * when owned and zeroes the handle in every case. finalize() calls it again as a fallback.
 */
package net.alrolin.openvpn;

public class ClientAPI_LogInfo {
    protected transient boolean owned;
    private transient long nativeHandle;

    protected ClientAPI_LogInfo(long nativeHandle, boolean owned) {
        this.owned = owned;
        this.nativeHandle = nativeHandle;
    }

    protected static long getNativeHandle(ClientAPI_LogInfo obj) {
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
                    ovpncliJNI.delete_ClientAPI_LogInfo(nativeHandle);
                }
                this.nativeHandle = 0L;
            }
        }
    }

    public String getText() {
        return ovpncliJNI.ClientAPI_LogInfo_text_get(this.nativeHandle, this);
    }

    @Override
    protected void finalize() {
        release();
    }
}
