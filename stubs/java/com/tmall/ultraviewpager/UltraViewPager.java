/*
 * STAND-IN: a small replacement for the UltraViewPager widget (no registry serves it), built on
 * androidx's ViewPager: horizontal paging, several pages on screen (multi-screen), an item ratio,
 * a page transformer and a page change listener. Called members only.
 */
package com.tmall.ultraviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import pager.PagerScrollMode;

public class UltraViewPager extends RelativeLayout {
    /** The pager inside. */
    public final Pager C;
    /** The auto-scroll timer; none runs in this replacement. */
    public Object D;
    private float multiScreen = 1f;
    private float itemRatio = Float.NaN;

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        C = new Pager(context);
        C.setClipChildren(false);
        setClipChildren(false);
        addView(C, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The mode is ignored, so paging is always horizontal in this stub, unlike UltraViewPager,
     * which can also page vertically.
     */
    public void setScrollMode(PagerScrollMode mode) {
        // Only horizontal paging is used.
    }

    public void setAdapter(PagerAdapter adapter) {
        C.setAdapter(adapter);
    }

    /** Shows ratio of the width for each page, so the neighbours peek in at the sides. */
    public void setMultiScreen(float ratio) {
        multiScreen = ratio;
        requestLayout();
    }

    /** The page height as a ratio of its width. */
    public void setItemRatio(float ratio) {
        itemRatio = ratio;
        requestLayout();
    }

    public void setCurrentItem(int item) {
        C.setCurrentItem(item, false);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        C.clearOnPageChangeListeners();
        C.addOnPageChangeListener(listener);
    }

    /** Stops auto-scroll; none runs here. */
    public void b() {
        D = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int page = (int) (width * multiScreen);
        int side = (width - page) / 2;
        C.setPadding(side, 0, side, 0);
        C.setClipToPadding(false);
        if (!Float.isNaN(itemRatio) && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (page * itemRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static final class Pager extends ViewPager {
        public Pager(Context context) {
            super(context);
        }

        public void y(ViewPager.PageTransformer transformer) {
            setPageTransformer(false, transformer);
        }
    }
}
