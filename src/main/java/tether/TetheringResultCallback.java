/*
 * Holds only the caller kind, fixed at construction, and declares no methods of its own.
 */
package tether;

/**
 * Receiver of the tethering start/failure results that TetheringCallbackHandler gets from the
 * system. The kind names the caller (29: HotspotIntentService); the results are not acted on.
 */
public final class TetheringResultCallback {
    public final int kind;

    public TetheringResultCallback( int kind ) {
        this.kind = kind;
    }
}
