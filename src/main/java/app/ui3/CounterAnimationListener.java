/*
 * Animator update listener that writes each animated value into a TextView, formatting it with
 * AppHelper.formatDurationHms in mode 0 and with AppHelper.formatBytes in any other mode.
 */
package app.ui3;

import android.animation.ValueAnimator;
import android.widget.TextView;

import app.AppHelper;

public final class CounterAnimationListener implements ValueAnimator.AnimatorUpdateListener {
   public final int mode;
   public final TextView view;

   public CounterAnimationListener(TextView textView, int mode) {
      this.mode = mode;
      this.view = textView;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator valueAnimator) {
      // Mode 0 expects an animator that yields Integer values; every other mode expects Float
      // values and drops the fraction through longValue. Pairing a mode with the wrong animator
      // throws ClassCastException on the first frame.
      switch (this.mode) {
         case 0:
            this.view.setText(AppHelper.formatDurationHms(((Integer) valueAnimator.getAnimatedValue()).intValue()));
            break;
         default:
            this.view.setText(AppHelper.formatBytes(((Float) valueAnimator.getAnimatedValue()).longValue()));
            break;
      }
   }
}
