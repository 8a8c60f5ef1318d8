package net.alrolin.openvpn;

/**
 * Read-only view of a native config-evaluation result, where each getter fetches one field through
 * ovpncliJNI using the stored handle. release() deletes the native object only when it is owned
 * and zeroes the handle in every case, and finalize() repeats it as a fallback. getServerList
 * wraps a native server-entry vector without taking ownership, so releasing that vector wrapper
 * never frees memory belonging to this result.
 */
public class ClientAPI_EvalConfig {
    protected transient boolean owned;
    private transient long nativeHandle;

    protected ClientAPI_EvalConfig(long nativeHandle, boolean owned) {
        this.owned = owned;
        this.nativeHandle = nativeHandle;
    }

    /**
     * The handle is zeroed whether or not it was owned, so getters called after release pass 0 to
     * native code.
     */
    public void release() {
        synchronized (this) {
            if (nativeHandle != 0) {
                if (this.owned) {
                    this.owned = false;
                    ovpncliJNI.delete_ClientAPI_EvalConfig(nativeHandle);
                }
                this.nativeHandle = 0L;
            }
        }
    }

    public boolean getError() {
        return ovpncliJNI.ClientAPI_EvalConfig_error_get(this.nativeHandle, this);
    }

    public String getMessage() {
        return ovpncliJNI.ClientAPI_EvalConfig_message_get(this.nativeHandle, this);
    }

    public boolean getExternalPki() {
        return ovpncliJNI.ClientAPI_EvalConfig_externalPki_get(this.nativeHandle, this);
    }

    public boolean getAutologin() {
        return ovpncliJNI.ClientAPI_EvalConfig_autologin_get(this.nativeHandle, this);
    }

    public String getStaticChallenge() {
        return ovpncliJNI.ClientAPI_EvalConfig_staticChallenge_get(this.nativeHandle, this);
    }

    public boolean getStaticChallengeEcho() {
        return ovpncliJNI.ClientAPI_EvalConfig_staticChallengeEcho_get(this.nativeHandle, this);
    }

    public String getUserlockedUsername() {
        return ovpncliJNI.ClientAPI_EvalConfig_userlockedUsername_get(this.nativeHandle, this);
    }

    /**
     * Returns null when the native side reports a zero pointer. Otherwise the vector wrapper is
     * created unowned, so its own release() only forgets the handle and never deletes the list.
     */
    public ClientAPI_ServerEntryVector getServerList() {
        long cPtr = ovpncliJNI.ClientAPI_EvalConfig_serverList_get(this.nativeHandle, this);
        if (cPtr == 0) {
            return null;
        }
        return new ClientAPI_ServerEntryVector(cPtr, false);
    }

    @Override
    protected void finalize() {
        release();
    }
}
