/*
 * Abstract wrapper for a native external-PKI request that provides the shared error, invalid-alias
 * and error-text setters plus the alias getter, all addressed through the base handle. Subclasses
 * pass in an upcast pointer and their ownership flag. Because owned is protected, a subclass can
 * clear it before this release runs, which prevents a second native delete.
 */
package net.alrolin.openvpn;

public abstract class ClientAPI_ExternalPKIRequestBase {
    protected transient boolean owned;
    private transient long nativeHandle;

    protected ClientAPI_ExternalPKIRequestBase(long nativeHandle, boolean owned) {
        this.owned = owned;
        this.nativeHandle = nativeHandle;
    }

    /**
     * When a subclass has already cleared owned, this only zeroes the handle; otherwise it deletes
     * the native object as the base type.
     */
    public void release() {
        synchronized (this) {
            if (nativeHandle != 0) {
                if (this.owned) {
                    this.owned = false;
                    ovpncliJNI.delete_ClientAPI_ExternalPKIRequestBase(nativeHandle);
                }
                this.nativeHandle = 0L;
            }
        }
    }

    public void setError(boolean error) {
        ovpncliJNI.ClientAPI_ExternalPKIRequestBase_error_set(this.nativeHandle, this, error);
    }

    public void setInvalidAlias(boolean invalidAlias) {
        ovpncliJNI.ClientAPI_ExternalPKIRequestBase_invalidAlias_set(this.nativeHandle, this, invalidAlias);
    }

    public void setErrorText(String errorText) {
        ovpncliJNI.ClientAPI_ExternalPKIRequestBase_errorText_set(this.nativeHandle, this, errorText);
    }

    public String getAlias() {
        return ovpncliJNI.ClientAPI_ExternalPKIRequestBase_alias_get(this.nativeHandle, this);
    }

    @Override
    protected void finalize() {
        release();
    }
}
