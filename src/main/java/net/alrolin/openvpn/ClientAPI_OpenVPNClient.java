/*
 * Thin wrapper over a native client reached through ovpncliJNI, where every call passes the stored
 * handle together with this object. release, whether called directly or from finalize, deletes the
 * native side at most once. The usual order is evalConfig, then provideCreds when the profile
 * needs it, then connect.
 */
package net.alrolin.openvpn;

/**
 * The native OpenVPN client. connect() runs a session on the calling thread until it ends; the
 * core calls back event(), log() and tunBuilderEstablish(), which a subclass overrides. pause,
 * resume, reconnect and stop may be called from any thread while connect() runs.
 */
public class ClientAPI_OpenVPNClient {
    /**
     * owned is true only while this wrapper must delete the native object; nativeHandle becomes 0
     * after release.
     */
    protected transient boolean owned;
    private transient long nativeHandle;

    /**
     * Wraps an existing native object; when owned is false, release only forgets the handle.
     */
    protected ClientAPI_OpenVPNClient(long nativeHandle, boolean owned) {
        this.owned = owned;
        this.nativeHandle = nativeHandle;
    }

    public ClientAPI_OpenVPNClient() {
        this(ovpncliJNI.new_ClientAPI_OpenVPNClient(), true);
    }

    public void release() {
        // The lock serialises an explicit release with the finalizer's, and owned is cleared
        // before the delete, so the native object is deleted at most once.
        synchronized (this) {
            if (nativeHandle != 0) {
                if (this.owned) {
                    this.owned = false;
                    ovpncliJNI.delete_ClientAPI_OpenVPNClient(nativeHandle);
                }
                this.nativeHandle = 0L;
            }
        }
    }

    /** Parses the config and keeps it for connect(). The result is owned by the caller. */
    public ClientAPI_EvalConfig evalConfig(ClientAPI_Config config) {
        return new ClientAPI_EvalConfig(ovpncliJNI.ClientAPI_OpenVPNClient_eval_config(this.nativeHandle, this, ClientAPI_Config.getNativeHandle(config), config), true);
    }

    public void provideCreds(ClientAPI_ProvideCreds creds) {
        ovpncliJNI.ClientAPI_OpenVPNClient_provide_creds(this.nativeHandle, this, ClientAPI_ProvideCreds.getNativeHandle(creds), creds);
    }

    public void connect() {
        // Blocks the calling thread for the whole session, so it has to run off the UI thread.
        ovpncliJNI.ClientAPI_OpenVPNClient_connect(this.nativeHandle, this);
    }

    public ClientAPI_InterfaceStats tunStats() {
        // Each call returns a new owned wrapper, which the caller releases or leaves to the
        // finalizer.
        return new ClientAPI_InterfaceStats(ovpncliJNI.ClientAPI_OpenVPNClient_tun_stats(this.nativeHandle, this), true);
    }

    public void stop() {
        ovpncliJNI.ClientAPI_OpenVPNClient_stop(this.nativeHandle, this);
    }

    public void pause(String reason) {
        ovpncliJNI.ClientAPI_OpenVPNClient_pause(this.nativeHandle, this, reason);
    }

    public void resume() {
        ovpncliJNI.ClientAPI_OpenVPNClient_resume(this.nativeHandle, this);
    }

    public void reconnect(int seconds) {
        ovpncliJNI.ClientAPI_OpenVPNClient_reconnect(this.nativeHandle, this, seconds);
    }

    /** Called by the core for each state change. */
    public void event(ClientAPI_Event event) {
    }

    /** Called by the core for each log line. */
    public void log(ClientAPI_LogInfo logInfo) {
    }

    /** Called by the core once the peer assigned an address; returns the tun fd, or -1. */
    public int tunBuilderEstablish(String address, int prefixLength) {
        return -1;
    }

    @Override
    protected void finalize() {
        release();
    }
}
