/* STAND-IN part of the UltraViewPager replacement (com.tmall.ultraviewpager): its scroll direction. */
package pager;

public enum PagerScrollMode {
    HORIZONTAL,
    VERTICAL
}
