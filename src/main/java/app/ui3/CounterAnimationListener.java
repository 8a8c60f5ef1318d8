package app.ui3;

import android.animation.ValueAnimator;
import android.widget.TextView;

import app.AppHelper;
import app.ConnectionSummaryActivity;

public final class CounterAnimationListener implements ValueAnimator.AnimatorUpdateListener {
   public final int mode;
   public final TextView view;

   public CounterAnimationListener(TextView textView, int i) {
      this.mode = i;
      this.view = textView;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator valueAnimator) {
      int i = this.mode;
      TextView textView = this.view;
      switch (i) {
         case 0:
            int i2 = ConnectionSummaryActivity.defaultValue;
            textView.setText(AppHelper.formatDurationHms(((Integer) valueAnimator.getAnimatedValue()).intValue()));
            break;
         default:
            int i4 = ConnectionSummaryActivity.defaultValue;
            textView.setText(AppHelper.formatBytes(((Integer) valueAnimator.getAnimatedValue()).intValue()));
            break;
      }
   }
}
