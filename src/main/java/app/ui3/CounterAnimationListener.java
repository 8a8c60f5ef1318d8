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
      int i = this.mode;
      TextView textView = this.view;
      switch (i) {
         case 0:
            textView.setText(AppHelper.formatDurationHms(((Integer) valueAnimator.getAnimatedValue()).intValue()));
            break;
         default:
            textView.setText(AppHelper.formatBytes(((Float) valueAnimator.getAnimatedValue()).longValue()));
            break;
      }
   }
}
