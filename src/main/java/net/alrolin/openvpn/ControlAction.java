/*
 * An immutable value with one field and no behaviour.
 */
package net.alrolin.openvpn;

/** A pause or resume control of the VPN; its title (R.string.pause or another) says which. */
public final class ControlAction {
    public final int titleRes;

    public ControlAction(int titleRes) {
        this.titleRes = titleRes;
    }
}
