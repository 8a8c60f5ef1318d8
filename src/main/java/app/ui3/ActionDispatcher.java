package app.ui3;

import com.google.android.gms.internal.ads.mo;

import net.alrolin.openvpn.OpenVPNBasicClientActivity;
import net.alrolin.openvpn.OpenVPNExpertClientActivity;

import state.ClientState;

public final class ActionDispatcher
{
    public final int mode;

    public ActionDispatcher( int mode )
    {
        this.mode = mode;
    }

    public final void dispatch()
    {
        // Reading a static field makes sure its owning class is initialized
        switch( mode )
        {
            case 0:
            break;

            case 1:
            {
                ClientState clientState = OpenVPNBasicClientActivity.clientState;
            }
            break;

            default:
            {
                mo adInstance = OpenVPNExpertClientActivity.adInstance;
            }
        }
    }

    private final void noop()
    {

    }
}
