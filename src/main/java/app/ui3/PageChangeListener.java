/*
 * ViewPager listener that acts only on page selection, for one of two activities chosen by the
 * index given at construction. Index 0 updates the three indicators of the purchase screen so the
 * one for the selected page gets its selected drawable and the other two their default drawables.
 * Any other index stores the chosen page number and name in the VPN activity's preferences,
 * reloads the page and moves viewSelector to entry 2. The scroll callbacks do nothing.
 */
package app.ui3;

import android.graphics.drawable.Drawable;
import android.view.View;

import app.RemoveAdsUnlockPro;

import base.BaseActivity;

import net.alrolin.openvpn.OpenVPNExpertClientActivity;

import androidx.viewpager.widget.ViewPager;

import xyz.dorlevex.app.R;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {
   public final int index;
   /**
    * Cast to RemoveAdsUnlockPro or OpenVPNExpertClientActivity in onPageSelected, so the index
    * must match the activity passed.
    */
   public final BaseActivity activity;

   public PageChangeListener(BaseActivity activity, int index) {
      this.index = index;
      this.activity = activity;
   }

   @Override
   public final void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
   }

   @Override
   public final void onPageScrollStateChanged(int state) {
   }

   @Override
   public final void onPageSelected(int position) {
      switch (index) {
         case 0:
            RemoveAdsUnlockPro activity = (RemoveAdsUnlockPro) this.activity;
            // Views are looked up on every selection. If an id is absent from the current layout,
            // findViewById returns null and setBackground below throws NullPointerException.
            View unlockProIndicator = activity.findViewById(R.id.unlock_pro_indicator);
            View removeAdsIndicator = activity.findViewById(R.id.remove_ads_indicator);
            View removeAdsUnlockProIndicator = activity.findViewById(R.id.remove_ads_unlock_pro_indicator);
            // Position 0 selects remove_ads_unlock_pro_indicator, 1 selects unlock_pro_indicator
            // and 2 selects remove_ads_indicator. Each indicator always keeps its own warning,
            // danger or primary drawable family.
            switch (position) {
               case 0:
                  Drawable warning = activity.getDrawable(R.drawable.page_indicator_selected_warning);
                  Drawable danger = activity.getDrawable(R.drawable.page_indicator_default_danger);
                  Drawable primary = activity.getDrawable(R.drawable.page_indicator_default_primary);
                  removeAdsUnlockProIndicator.setBackground(warning);
                  unlockProIndicator.setBackground(danger);
                  removeAdsIndicator.setBackground(primary);
                  return;
               case 1:
                  Drawable warningDefault = activity.getDrawable(R.drawable.page_indicator_default_warning);
                  Drawable dangerSelected = activity.getDrawable(R.drawable.page_indicator_selected_danger);
                  Drawable primaryDefault = activity.getDrawable(R.drawable.page_indicator_default_primary);
                  removeAdsUnlockProIndicator.setBackground(warningDefault);
                  unlockProIndicator.setBackground(dangerSelected);
                  removeAdsIndicator.setBackground(primaryDefault);
                  return;
               case 2:
                  Drawable warningDefault2 = activity.getDrawable(R.drawable.page_indicator_default_warning);
                  Drawable dangerDefault = activity.getDrawable(R.drawable.page_indicator_default_danger);
                  Drawable primarySelected = activity.getDrawable(R.drawable.page_indicator_selected_primary);
                  removeAdsUnlockProIndicator.setBackground(warningDefault2);
                  unlockProIndicator.setBackground(dangerDefault);
                  removeAdsIndicator.setBackground(primarySelected);
                  return;
            }
            // Positions above 2 leave the indicators unchanged.
            break;
         default:
            OpenVPNExpertClientActivity activity2 = (OpenVPNExpertClientActivity) this.activity;
            // The position goes under PKEY_9.1 and the page name at that position under PKEY_10.1,
            // as two separate asynchronous writes. pageNames must have an entry at that position.
            activity2.prefs.edit().putInt("PKEY_9.1", position).apply();
            activity2.prefs.edit().putString("PKEY_10.1", (String) activity2.pageNames.get(position)).apply();
            // apply() updates the in-memory preferences at once, so reloadPage already sees both
            // new values.
            activity2.reloadPage();
            activity2.viewSelector.setSelection(2);
            break;
      }
   }
}
