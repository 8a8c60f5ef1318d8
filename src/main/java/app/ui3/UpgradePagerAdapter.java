/*
 * Supplies ViewPager pages in two modes chosen by the constructor. With a list, it gives a count
 * and titles from the list but adds no page views; instantiateItem returns the container itself.
 * With the upgrade screen, it builds three fixed pages, each inflated from its own layout and
 * filled from the same activity fields, with a click listener attached to the page's button. Pages
 * are keyed by their own view, which destroyItem removes and isViewFromObject matches by identity.
 */
package app.ui3;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.RemoveAdsUnlockPro;

import java.util.ArrayList;

import xyz.dorlevex.app.R;

public final class UpgradePagerAdapter extends PagerAdapter {
    /**
     * 0 for the title-list constructor and 1 for the upgrade screen; every method switches on it.
     */
    public final int mode;

    /**
     * Either the title list or the upgrade activity, cast back according to mode.
     */
    public final Object data;

    public UpgradePagerAdapter(RemoveAdsUnlockPro removeAdsUnlockPro) {
        this.mode = 1;
        this.data = removeAdsUnlockPro;
    }

    public UpgradePagerAdapter(ArrayList arrayList) {
        this.mode = 0;
        this.data = arrayList;
    }

    @Override // PagerAdapter
    public final void destroyItem(ViewGroup viewGroup, int position, Object obj) {
        switch (this.mode) {
            case 0:
                viewGroup.removeView((View) obj);
                return;
            default:
                viewGroup.removeView((RelativeLayout) obj);
                return;
        }
    }

    @Override // PagerAdapter
    public final int getCount() {
        switch (this.mode) {
            case 0:
                return ((ArrayList) this.data).size();
            default:
                // This must match the length of the three parallel arrays in instantiateItem(); position is
                // always 0 to 2.
                return 3;
        }
    }

    @Override // PagerAdapter
    public CharSequence getPageTitle(int position) {
        switch (this.mode) {
            case 0:
                // Each list element must be a CharSequence, and position must be within the list
                // size.
                return (CharSequence) ((ArrayList) this.data).get(position);
            default:
                return super.getPageTitle(position);
        }
    }

    @Override // PagerAdapter
    public final Object instantiateItem(ViewGroup viewPager, int position) {
        switch (this.mode) {
            case 0:
                // Mode 0 inflates nothing and uses the container itself as the page key.
                return viewPager;
            default:
                // These arrays are read in parallel by position; for example position 0 inflates
                // upgrade_remove_ads_unlock_pro and uses remove_ads_unlock_pro_btn,
                // restore_advanced_icon and restore_advanced.
                int[] layouts = {R.layout.upgrade_remove_ads_unlock_pro, R.layout.upgrade_unlock_pro, R.layout.upgrade_remove_ads};
                int[] buttonIds = {R.id.remove_ads_unlock_pro_btn, R.id.unlock_pro_btn, R.id.remove_ads_btn};
                int[] iconIds = {R.id.restore_advanced_icon, R.id.restore_basic_icon, R.id.restore_intermediate_icon};
                int[] labelIds = {R.id.restore_advanced, R.id.restore_basic, R.id.restore_intermediate};
                // The first page is tinted dark, and the other two share the secondary color.
                int[] tintColors = new int[3];
                tintColors[0] = R.color.dark;
                tintColors[1] = R.color.secondary;
                tintColors[2] = R.color.secondary;
                // It is inflated with no parent, and is attached to the pager only by the addView
                // call below.
                View inflate = (RelativeLayout) LayoutInflater.from(viewPager.getContext()).inflate(layouts[position], null);
                Button button = (Button) inflate.findViewById(buttonIds[position]);
                TextView textView = (TextView) inflate.findViewById(labelIds[position]);
                ImageView imageView = (ImageView) inflate.findViewById(iconIds[position]);
                RemoveAdsUnlockPro removeAdsUnlockPro = (RemoveAdsUnlockPro) this.data;

                // Every page gets the same button text, label and icon from the activity; only the
                // layout, view ids and tint differ.
                button.setText(removeAdsUnlockPro.actionType);
                textView.setText(removeAdsUnlockPro.actionLabel);
                imageView.setImageResource(removeAdsUnlockPro.actionIcon);
                // MULTIPLY blends the tint with the icon's own pixels, so transparent areas stay
                // transparent.
                imageView.setColorFilter(viewPager.getContext().getColor(tintColors[position]), PorterDuff.Mode.MULTIPLY);

                button.setOnClickListener(new com.google.android.material.datepicker.ScreenClickListener(18, this));
                viewPager.addView(inflate);
                // The inflated view is the key that isViewFromObject() compares by identity and that destroyItem() removes
                // as a RelativeLayout.
                return inflate;
        }
    }

    @Override // PagerAdapter
    public final boolean isViewFromObject(View view, Object obj) {
        switch (this.mode) {
            case 0:
                // Both modes compare by identity, so a page matches only the exact object
                // instantiateItem returned.
                return view == obj;
            default:
                return view == obj;
        }
    }
}
