/*
 * Drives a pulse effect on the basic activity's pulse view. On each animation frame it resizes the
 * view to a square between startSize and endSize and fades it as the animation advances.
 */
package net.alrolin.openvpn;

import android.animation.ValueAnimator;
import android.view.Gravity;
import android.widget.FrameLayout;

public final class PulseAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final OpenVPNBasicClientActivity activity;
    public final int endSize;
    public final int startSize;

    public PulseAnimationListener(OpenVPNBasicClientActivity openVPNBasicClientActivity, int startSize, int endSize) {
        this.activity = openVPNBasicClientActivity;
        this.startSize = startSize;
        this.endSize = endSize;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Float values, or this cast fails.
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        // Linear interpolation truncated to int: with start 100, end 300 and value 0.5, the size
        // is 100 + 0.5 * 200 = 200.
        int size = (int) (((float) this.startSize) + (floatValue * ((float) (this.endSize - this.startSize))));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.activity.pulseView.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        // Gravity.CENTER keeps the pulse centered as its size changes.
        layoutParams.gravity = Gravity.CENTER;
        this.activity.pulseView.setLayoutParams(layoutParams);
        // Alpha falls from 0.35 at value 0 to 0 at value 1; at 0.5 it is 0.175.
        this.activity.pulseView.setAlpha((1.0f - floatValue) * 0.35f);
    }
}
