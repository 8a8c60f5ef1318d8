/*
 * Switches the latency views of a ServerLatencyTask between loading, error and finished states,
 * with type picking the state. The holder's fields are cast to LinearLayout, ImageView and
 * ProgressBar, so they must hold those view types or run throws ClassCastException.
 */
package net.alrolin.openvpn;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.ui3.ServerLatencyTask;

import xyz.dorlevex.app.R;

public final class LatencyViewUpdater implements Runnable {

    public final int type;
    public final ServerLatencyTask holder;

    public LatencyViewUpdater(ServerLatencyTask serverLatencyTask, int type) {
        this.type = type;
        this.holder = serverLatencyTask;
    }

    @Override
    public final void run() {
        switch (this.type) {
            // Loading: the wrapper and progress bar are shown and the image is hidden.
            case 0:
                ((LinearLayout) this.holder.textOrWrapper).setVisibility(View.VISIBLE);
                ((ImageView) this.holder.valueOrImage).setVisibility(View.GONE);
                ((ProgressBar) this.holder.dialog).setVisibility(View.VISIBLE);
                return;
            // Error: the error icon is shown and the progress bar is set to INVISIBLE, so it keeps
            // its layout space.
            case 1:
                ((ImageView) this.holder.valueOrImage).setImageResource(R.drawable.ic_error_latency);
                ((ImageView) this.holder.valueOrImage).setVisibility(View.VISIBLE);
                ((ProgressBar) this.holder.dialog).setVisibility(View.INVISIBLE);
                return;
            default:
                ((ProgressBar) this.holder.dialog).setVisibility(View.INVISIBLE);
                return;
        }
    }
}
