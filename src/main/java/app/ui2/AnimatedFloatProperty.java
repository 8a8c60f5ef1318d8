/*
 * A float property accessor whose type field picks the target. Type 0 reads and writes a
 * MaterialButton through its static helpers. Any other type drives an IndicatorDrawable's active
 * indicator fraction on a 0 to 10000 scale. Setting that fraction also decides whether the
 * indicator's amplitude should show, and animates it toward 1 or 0 with an animator created on
 * first use.
 */
package app.ui2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.LinearInterpolator;

import anim.AnimatorUpdateHandler;

import com.google.android.gms.internal.measurement.y3_2;
import com.google.android.material.button.MaterialButton;

import indicator.IndicatorDrawable;

import motion.MotionInterpolators;

import net.HttpRequestBase;

import xyz.dorlevex.app.R;

public final class AnimatedFloatProperty extends y3_2 {
    public final int type;

    public AnimatedFloatProperty(int type) {
        super();
        this.type = type;
    }

    @Override
    public final float h(Object object) {
        switch (type) {
            case 0:
                return MaterialButton.b((MaterialButton) object);
            default:
                // Scales the 0 to 1 fraction up by 10000, so a fraction of 0.25 reads as 2500.
                return ((IndicatorDrawable) object).activeIndicator.fraction * 10000.0f;
        }
    }

    @Override
    public final void m(Object object, float value) {
        switch (type) {
            case 0:
                MaterialButton.c((MaterialButton) object, value);
                return;
            default:
                IndicatorDrawable drawable = (IndicatorDrawable) object;
                // The inverse of the getter: a value of 2500 stores a fraction of 0.25.
                drawable.activeIndicator.fraction = value / 10000.0f;
                drawable.invalidateSelf();
                // Truncated toward zero before the range test, so 999.9 becomes 999 and counts as
                // outside.
                int intValue = (int) value;
                if (drawable.animatorDurationScaleProvider.isAnimatorEnabled(true)) {
                    Context context = drawable.context;
                    // Built once per drawable and then reused; the easings come from theme
                    // attributes, with LINEAR passed as the fallback.
                    if (drawable.amplitudeAnimator == null) {
                        LinearInterpolator linearInterpolator = MotionInterpolators.LINEAR;
                        drawable.amplitudeOnInterpolator = HttpRequestBase.resolveInterpolator(context, R.attr.motionEasingStandardInterpolator, linearInterpolator);
                        drawable.amplitudeOffInterpolator = HttpRequestBase.resolveInterpolator(context, R.attr.motionEasingEmphasizedAccelerateInterpolator, linearInterpolator);
                        drawable.amplitudeAnimator = new ValueAnimator();
                        drawable.amplitudeAnimator.setDuration(500L);
                        drawable.amplitudeAnimator.setFloatValues(0.0f, 1.0f);
                        // The chosen easing is kept in amplitudeInterpolator rather than set on
                        // the animator.
                        drawable.amplitudeAnimator.setInterpolator(null);
                        drawable.amplitudeAnimator.addUpdateListener(new AnimatorUpdateHandler(2, drawable));
                    }
                    float intValueF = intValue;
                    // Amplitude is only shown between 10% and 90% of the range
                    boolean isVisible = intValueF >= 1000.0f && intValueF <= 9000.0f;
                    float target = isVisible ? 1.0f : 0.0f;
                    // Only a change of target restarts the animation: a running animator is
                    // cancelled, then played forward to show or reversed to hide. For example,
                    // moving from 5000 to 9500 changes the target from 1 to 0 and reverses it.
                    if (target != drawable.amplitudeTarget) {
                        if (drawable.amplitudeAnimator.isRunning()) {
                            drawable.amplitudeAnimator.cancel();
                        }
                        drawable.amplitudeTarget = target;
                        if (target == 1.0f) {
                            drawable.amplitudeInterpolator = drawable.amplitudeOnInterpolator;
                            drawable.amplitudeAnimator.start();
                        } else {
                            drawable.amplitudeInterpolator = drawable.amplitudeOffInterpolator;
                            drawable.amplitudeAnimator.reverse();
                        }
                    } else if (!drawable.amplitudeAnimator.isRunning()) {
                        drawable.activeIndicator.amplitudeFraction = target;
                        drawable.invalidateSelf();
                    }
                }
        }
    }
}
