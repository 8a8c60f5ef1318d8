/*
 * STAND-IN for com.luseen.spacenavigation.SpaceNavigationView (not served by any registry): a
 * plain bottom bar built on platform views — the items (icon + name + badge) with a round centre
 * button (tag "centre") between their two halves. Called members only.
 */
package com.luseen.spacenavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SpaceNavigationView extends LinearLayout {
    private final List<SpaceItem> items = new ArrayList<>();
    private final List<TextView> badges = new ArrayList<>();
    private final ImageView centre;
    private SpaceOnClickListener clickListener;
    private SpaceOnLongClickListener longClickListener;
    private boolean colorFilter = true;
    private boolean fullBadgeText = true;
    private int selected = -1;

    public SpaceNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        centre = new ImageView(context);
        centre.setTag("centre");
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        centre.setBackground(round);
        int pad = dp(12);
        centre.setPadding(pad, pad, pad, pad);
        centre.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onCentreButtonClick();
        });
        centre.setOnLongClickListener(v -> {
            if (longClickListener != null) longClickListener.onCentreButtonLongClick();
            return longClickListener != null;
        });
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void initWithSaveInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            selected = savedInstanceState.getInt("spaceNavigationSelected", -1);
        }
        build();
    }

    public void addSpaceItem(SpaceItem item) {
        items.add(item);
        build();
    }

    /** Lays the items out: the first half, the centre button, the second half. */
    private void build() {
        removeAllViews();
        badges.clear();
        for (int i = 0; i < items.size(); i++) {
            if (i == (items.size() + 1) / 2) addCentre();
            addItem(i);
        }
        if (items.size() <= 1) addCentre();
    }

    private void addCentre() {
        LayoutParams params = new LayoutParams(dp(56), dp(56));
        params.setMargins(dp(8), 0, dp(8), 0);
        addView(centre, params);
    }

    private void addItem(final int index) {
        final SpaceItem item = items.get(index);
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(item.icon);
        cell.addView(icon, new LayoutParams(dp(24), dp(24)));
        TextView name = new TextView(getContext());
        name.setText(item.name);
        name.setTextSize(10);
        cell.addView(name);
        TextView badge = new TextView(getContext());
        badge.setTextSize(9);
        badge.setTextColor(Color.WHITE);
        badge.setVisibility(GONE);
        cell.addView(badge);
        badges.add(badge);
        cell.setOnClickListener(v -> {
            if (clickListener == null) return;
            if (selected == index) {
                clickListener.onItemReselected(index, item.name);
            } else {
                // Only the index is tracked and no item is recoloured, while the library's bar
                // marks the selected item with its active colour.
                selected = index;
                clickListener.onItemClick(index, item.name);
            }
        });
        cell.setOnLongClickListener(v -> {
            if (longClickListener != null) longClickListener.onItemLongClick(index, item.name);
            return longClickListener != null;
        });
        addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setCentreButtonIconColorFilterEnabled(boolean enabled) {
        colorFilter = enabled;
        if (!enabled) centre.clearColorFilter();
    }

    public void shouldShowFullBadgeText(boolean full) {
        fullBadgeText = full;
    }

    public void setCentreButtonIcon(int icon) {
        centre.setImageResource(icon);
        if (colorFilter) centre.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    }

    public void changeCenterButtonIcon(int icon) {
        setCentreButtonIcon(icon);
    }

    public void showBadgeAtIndex(int index, String text, int color) {
        TextView badge = badges.get(index);
        badge.setText(fullBadgeText || text.length() <= 3 ? text : text.substring(0, 2) + "+");
        GradientDrawable back = new GradientDrawable();
        back.setCornerRadius(dp(8));
        back.setColor(color);
        badge.setBackground(back);
        badge.setVisibility(VISIBLE);
    }

    public void hideBadgeAtIndex(int index) {
        badges.get(index).setVisibility(GONE);
    }

    public void setSpaceOnClickListener(SpaceOnClickListener listener) {
        clickListener = listener;
    }

    public void setSpaceOnLongClickListener(SpaceOnLongClickListener listener) {
        longClickListener = listener;
    }
}
