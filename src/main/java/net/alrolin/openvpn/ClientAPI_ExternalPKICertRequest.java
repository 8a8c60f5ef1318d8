/*
 * Wraps a native certificate request that is also viewed as its base request type. The constructor
 * keeps the original pointer here and hands the upcast pointer to the base class. setCert and
 * setSupportingChain write through this derived handle, while the inherited setters use the base
 * handle. release() deletes the derived object when owned, zeroes its handle and then calls the
 * base release.
 */
package net.alrolin.openvpn;

public class ClientAPI_ExternalPKICertRequest extends ClientAPI_ExternalPKIRequestBase {
    private transient long requestHandle;

    protected ClientAPI_ExternalPKICertRequest(long cPtr, boolean cMemoryOwn) {
        // The base receives the upcast pointer and the same ownership flag.
        super(ovpncliJNI.ClientAPI_ExternalPKICertRequest_SWIGUpcast(cPtr), cMemoryOwn);
        this.requestHandle = cPtr;
    }

    protected static long getNativeHandle(ClientAPI_ExternalPKICertRequest obj) {
        if (obj == null) {
            return 0;
        }
        return obj.requestHandle;
    }

    @Override // net.alrolin.openvpn.ClientAPI_ExternalPKIRequestBase
    public void release() {
        synchronized (this) {
            if (this.requestHandle != 0) {
                // owned is shared with the base, so clearing it here leaves the base release to
                // only zero its handle, never deleting the same object a second time.
                if (this.owned) {
                    this.owned = false;
                    ovpncliJNI.delete_ClientAPI_ExternalPKICertRequest(this.requestHandle);
                }
                this.requestHandle = 0L;
            }
            super.release();
        }
    }

    public void setCert(String cert) {
        ovpncliJNI.ClientAPI_ExternalPKICertRequest_cert_set(this.requestHandle, this, cert);
    }

    public void setSupportingChain(String supportingChain) {
        ovpncliJNI.ClientAPI_ExternalPKICertRequest_supportingChain_set(this.requestHandle, this, supportingChain);
    }

    @Override // net.alrolin.openvpn.ClientAPI_ExternalPKIRequestBase
    protected void finalize() {
        // The base finalize already calls release(), which dispatches to this override; this
        // second call finds both handles zeroed and does nothing.
        super.finalize();
        release();
    }
}
