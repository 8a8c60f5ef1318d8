package net.alrolin.openvpn;

import android.view.KeyEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Drawer callbacks of the expert activity (type 0). The target is cast per type, so a
 * mismatched pair throws ClassCastException.
 */
public final class DrawerListener implements DrawerLayout.DrawerListener {
    public final int type;
    public final KeyEvent.Callback target;

    public DrawerListener(KeyEvent.Callback callback, int type) {
        this.type = type;
        this.target = callback;
    }

    @Override
    public final void onDrawerOpened(View view) {
        switch (this.type) {
            case 0:
                OpenVPNExpertClientActivity openVPNExpertClientActivity =
                        (OpenVPNExpertClientActivity) this.target;
                // The listener removes itself before handling, so the opened handling runs once
                // per registration.
                openVPNExpertClientActivity.drawerLayout.removeDrawerListener(this);
                openVPNExpertClientActivity.handleDrawerOpened();
                return;
            default:
                return;
        }
    }

    @Override
    public void onDrawerClosed(View view) {
    }

    @Override
    public void onDrawerSlide(View view, float slideOffset) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    public final void onViewIgnored(View view) {
    }
}
