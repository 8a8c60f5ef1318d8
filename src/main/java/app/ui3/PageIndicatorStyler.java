/*
 * Tab listener that swaps each tab's icon between the selected and unselected dot drawables as
 * selection moves, so only the current tab shows the selected dot; reselecting a tab changes
 * nothing.
 */
package app.ui3;

import com.google.android.material.tabs.TabLayout;

import xyz.dorlevex.app.R;

public final class PageIndicatorStyler implements TabLayout.OnTabSelectedListener {
   @Override
   public final void onTabSelected(TabLayout.Tab pageIndicatorView) {
      pageIndicatorView.setIcon(R.drawable.ui_mode_dot_selected);
   }

   @Override
   public final void onTabUnselected(TabLayout.Tab pageIndicatorView) {
      pageIndicatorView.setIcon(R.drawable.ui_mode_dot_unselected);
   }

   @Override
   public final void onTabReselected(TabLayout.Tab pageIndicatorView) {
   }
}
