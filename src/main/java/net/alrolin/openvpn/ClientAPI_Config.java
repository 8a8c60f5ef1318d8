/*
 * Java wrapper around a native client configuration object reached through ovpncliJNI, where each
 * setter writes one field of that object through the stored handle. The no-argument constructor
 * allocates a native object and owns it, while the protected constructor wraps an existing handle
 * with the ownership it is given. release() frees the native object only when it is owned and then
 * zeroes the handle, so repeated calls, including the one from finalize(), do nothing further.
 * Setters called after release() pass a zero handle to the native side.
 */
package net.alrolin.openvpn;

import app.maps.CryptoUtil;

public class ClientAPI_Config {
    /**
     * True only while this wrapper must delete the native object; it is cleared before the delete
     * so the delete happens at most once.
     */
    protected transient boolean owned;
    private transient long nativeHandle;

    protected ClientAPI_Config(long nativeHandle, boolean owned) {
        this.owned = owned;
        this.nativeHandle = nativeHandle;
    }

    /**
     * Maps null to 0 so a missing wrapper reads as a zero handle.
     */
    protected static long getNativeHandle(ClientAPI_Config obj) {
        if (obj == null) {
            return 0;
        }
        return obj.nativeHandle;
    }

    public void release() {
        // Synchronized so two callers cannot both see a nonzero handle and delete it twice.
        synchronized (this) {
            if (nativeHandle != 0) {
                if (this.owned) {
                    this.owned = false;
                    ovpncliJNI.delete_ClientAPI_Config(nativeHandle);
                }
                // Zeroed even when the handle was not owned, so a borrowed handle is dropped
                // without being freed.
                this.nativeHandle = 0L;
            }
        }
    }

    public void setContent(String content) {
        ovpncliJNI.ClientAPI_Config_content_set(this.nativeHandle, this, content);
    }

    public void setConnTimeout(int connTimeout) {
        ovpncliJNI.ClientAPI_Config_connTimeout_set(this.nativeHandle, this, connTimeout);
    }

    public void setGuiVersion(String guiVersion) {
        ovpncliJNI.ClientAPI_Config_guiVersion_set(this.nativeHandle, this, guiVersion);
    }

    public void setTlsVersionMinOverride(String tlsVersionMinOverride) {
        ovpncliJNI.ClientAPI_Config_tlsVersionMinOverride_set(this.nativeHandle, this, tlsVersionMinOverride);
    }

    public void setTlsCertProfileOverride(String tlsCertProfileOverride) {
        ovpncliJNI.ClientAPI_Config_tlsCertProfileOverride_set(this.nativeHandle, this, tlsCertProfileOverride);
    }

    public void setCompressionMode(String compressionMode) {
        ovpncliJNI.ClientAPI_Config_compressionMode_set(this.nativeHandle, this, compressionMode);
    }

    public void setIpv6(String ipv6) {
        ovpncliJNI.ClientAPI_Config_ipv6_set(this.nativeHandle, this, ipv6);
    }

    public void setExternalPkiAlias(String externalPkiAlias) {
        ovpncliJNI.ClientAPI_Config_externalPkiAlias_set(this.nativeHandle, this, externalPkiAlias);
    }

    /**
     * The text after the first ':' is checked against CryptoUtil.encodeKey of two fixed strings.
     * When it is found there, the value is decrypted first; otherwise it is passed on unchanged. A
     * null pk throws NullPointerException from split. Input without ':' gives one part and skips
     * decryption, and so does "abc:", because split drops trailing empty parts. For "a::b" the
     * second part is empty, which is contained in any string, so decryption runs.
     */
    public void setPrivateKeyPassword(String pk) {
        String key = "@Hh8Y2/[q$-@2f<9}8x\u00a31_PU2RX!Aqlw";
        String[] pkDecoded = pk.split(":");
        // A password carrying the expected marker after ':' is decoded before being passed on
        if (pkDecoded.length > 1 && CryptoUtil.encodeKey(key, "X1@//!!7X3,_-(|M").contains(pkDecoded[1])) {
            // The whole input, including the part before ':', is what gets decrypted.
            pk = CryptoUtil.decrypt(key, pk);
        }
        ovpncliJNI.ClientAPI_Config_privateKeyPassword_set(this.nativeHandle, this, pk);
    }

    public void setDisableClientCert(boolean disableClientCert) {
        ovpncliJNI.ClientAPI_Config_disableClientCert_set(this.nativeHandle, this, disableClientCert);
    }

    public void setServerOverride(String serverOverride) {
        ovpncliJNI.ClientAPI_Config_serverOverride_set(this.nativeHandle, this, serverOverride);
    }

    public void setProtoOverride(String protoOverride) {
        ovpncliJNI.ClientAPI_Config_protoOverride_set(this.nativeHandle, this, protoOverride);
    }

    public void setAltProxy(boolean altProxy) {
        ovpncliJNI.ClientAPI_Config_altProxy_set(this.nativeHandle, this, altProxy);
    }

    public void setTunPersist(boolean tunPersist) {
        ovpncliJNI.ClientAPI_Config_tunPersist_set(this.nativeHandle, this, tunPersist);
    }

    public void setInfo(boolean info) {
        ovpncliJNI.ClientAPI_Config_info_set(this.nativeHandle, this, info);
    }

    public void setGoogleDnsFallback(boolean googleDnsFallback) {
        ovpncliJNI.ClientAPI_Config_googleDnsFallback_set(this.nativeHandle, this, googleDnsFallback);
    }

    public void setForceAesCbcCiphersuites(boolean forceAesCbcCiphersuites) {
        ovpncliJNI.ClientAPI_Config_forceAesCbcCiphersuites_set(this.nativeHandle, this, forceAesCbcCiphersuites);
    }

    /**
     * Allocates a fresh native config and takes ownership, so release() will delete it.
     */
    public ClientAPI_Config() {
        this(ovpncliJNI.new_ClientAPI_Config(), true);
    }

    @Override
    protected void finalize() {
        release();
    }
}
