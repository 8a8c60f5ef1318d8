package app.ui3;

import indicator.DotStyle;
import indicator.DotView;

import xyz.dorlevex.app.R;

public final class PageIndicatorStyler implements DotStyle {
   @Override
   public final void onSelected(DotView pageIndicatorView) {
      pageIndicatorView.setDotDrawable(R.drawable.ui_mode_dot_selected);
   }

   @Override
   public final void onUnselected(DotView pageIndicatorView) {
      pageIndicatorView.setDotDrawable(R.drawable.ui_mode_dot_unselected);
   }
}
