/* STAND-IN for com.luseen.spacenavigation (not served by any registry): long clicks of the bar. */
package com.luseen.spacenavigation;

public interface SpaceOnLongClickListener {
    void onCentreButtonLongClick();

    void onItemLongClick(int itemIndex, String itemName);
}
