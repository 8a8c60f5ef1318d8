/*
 * Gives every page a scale and alpha derived from its distance to the centre, capped at one page.
 */
package widgets;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shared page transformer; code picks the effect. 24: the upgrade tiers of RemoveAdsUnlockPro, where
 * the page in the middle is full size and its neighbours shrink and fade as they move aside.
 */
public final class PageScaleTransformer implements ViewPager.PageTransformer {
    public final int code;

    public PageScaleTransformer(int code) {
        this.code = code;
    }

    @Override
    public void transformPage(View page, float position) {
        // position is 0 for the centred page and -1 or 1 one page away.
        float away = Math.min(1f, Math.abs(position));
        // Scale falls by 0.15 and alpha by 0.4 over one page. At position 0.5 a page has 0.925
        // scale and 0.8 alpha; at 1 or beyond it stays at 0.85 and 0.6.
        float scale = 1f - 0.15f * away;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - 0.4f * away);
    }
}
