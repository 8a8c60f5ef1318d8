/*
 * Creates and owns a native credentials object that setUsername and setPassword write into. The
 * client reads it through the package-level getNativeHandle. release, whether called directly or
 * from finalize, deletes it at most once.
 */
package net.alrolin.openvpn;

/**
 * Java holder for the native credentials object that a profile with auth-user-pass needs before
 * connect.
 */
public class ClientAPI_ProvideCreds {
    protected transient boolean owned;
    private transient long nativeHandle;

    protected ClientAPI_ProvideCreds(long nativeHandle, boolean owned) {
        this.owned = owned;
        this.nativeHandle = nativeHandle;
    }

    public ClientAPI_ProvideCreds() {
        this(ovpncliJNI.new_ClientAPI_ProvideCreds(), true);
    }

    protected static long getNativeHandle(ClientAPI_ProvideCreds obj) {
        // A null wrapper maps to handle 0, so provideCreds(null) hands the core a zero handle
        // instead of throwing here.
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
                    ovpncliJNI.delete_ClientAPI_ProvideCreds(nativeHandle);
                }
                this.nativeHandle = 0L;
            }
        }
    }

    public void setUsername(String username) {
        ovpncliJNI.ClientAPI_ProvideCreds_username_set(this.nativeHandle, this, username);
    }

    public void setPassword(String password) {
        ovpncliJNI.ClientAPI_ProvideCreds_password_set(this.nativeHandle, this, password);
    }

    @Override
    protected void finalize() {
        release();
    }
}
