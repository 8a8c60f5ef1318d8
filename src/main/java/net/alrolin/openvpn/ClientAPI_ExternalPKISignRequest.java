/*
 * Wraps a native signing request: getData reads the data to be signed and setSig writes the
 * signature back, both through the derived handle kept here. The constructor gives the base class
 * an upcast pointer, and the inherited error and alias accessors use that pointer. release()
 * deletes the derived object once when owned, then clears owned so the base release only zeroes
 * its handle. finalize() ends up calling release() twice, and the second call has no effect.
 */
package net.alrolin.openvpn;

public class ClientAPI_ExternalPKISignRequest extends ClientAPI_ExternalPKIRequestBase {
    private transient long requestHandle;

    protected ClientAPI_ExternalPKISignRequest(long cPtr, boolean cMemoryOwn) {
        super(ovpncliJNI.ClientAPI_ExternalPKISignRequest_SWIGUpcast(cPtr), cMemoryOwn);
        this.requestHandle = cPtr;
    }

    protected static long getNativeHandle(ClientAPI_ExternalPKISignRequest obj) {
        if (obj == null) {
            return 0;
        }
        return obj.requestHandle;
    }

    @Override // net.alrolin.openvpn.ClientAPI_ExternalPKIRequestBase
    public void release() {
        synchronized (this) {
            if (this.requestHandle != 0) {
                if (this.owned) {
                    this.owned = false;
                    ovpncliJNI.delete_ClientAPI_ExternalPKISignRequest(this.requestHandle);
                }
                this.requestHandle = 0L;
            }
            super.release();
        }
    }

    public String getData() {
        return ovpncliJNI.ClientAPI_ExternalPKISignRequest_data_get(this.requestHandle, this);
    }

    public void setSig(String sig) {
        ovpncliJNI.ClientAPI_ExternalPKISignRequest_sig_set(this.requestHandle, this, sig);
    }

    @Override // net.alrolin.openvpn.ClientAPI_ExternalPKIRequestBase
    protected void finalize() {
        super.finalize();
        release();
    }
}
