package app;

import android.os.Bundle;
import android.widget.Button;

import androidx.viewpager2.widget.ViewPager2;

import b2.c0_2;
import b2.t0_2;

import com.google.android.gms.internal.ads.p6_2;
import com.google.android.material.tabs.TabLayout;

import e8.h_2;
import e8.l_2;
import e8.m_2;

import base.ActivityHolder;

import actions.ClickDispatcher;
import app.ui3.ExperienceAdapter;
import app.ui3.MultiHandler;
import app.ui3.PageIndicatorStyler;
import app.ui3.UiModeItem;

import java.util.ArrayList;

import xyz.dorlevex.app.R;

/**
 * Lets the user pick Basic or Expert mode by swiping two preview pages. The dot tabs follow the
 * page.
 */
public class UiModeSelectionActivity extends ActivityHolder {
    public ArrayList modeItems;

    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_mode);

        final var viewPager = (ViewPager2) findViewById(R.id.viewPagerExperience);
        final var tabDots = (TabLayout) findViewById(R.id.tabDots);
        final var btnContinue = (Button) findViewById(R.id.buttonContinue);

        modeItems = new ArrayList();
        // List order fixes each mode's page index: 0 is Basic, 1 is Expert.
        modeItems.add(new UiModeItem(R.drawable.preview_basic, "Basic Mode", "Simple interface, recommended for most users"));
        modeItems.add(new UiModeItem(R.drawable.preview_expert, "Expert Mode", "More controls & detailed features"));

        final var adapter = new ExperienceAdapter(this, modeItems);
        viewPager.setAdapter(adapter);

        // Links the tab dots to the pager
        new MultiHandler(3);
        // The tab/pager link may be attached only once, and only after the pager has an adapter.
        // That is why setAdapter runs above.
        final var mediator = new p6_2(0);
        mediator.y = tabDots;
        mediator.z = viewPager;
        if (mediator.s_3) {
            throw new IllegalStateException("TabLayoutMediator is already attached");
        }
        if ((mediator.A = viewPager.getAdapter()) == null) {
            throw new IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter");
        }
        mediator.s_3 = true;
        viewPager.registerOnPageChangeCallback(new m_2(tabDots));
        tabDots.addOnTabSelectedListener(new l_2(viewPager, 1));
        ((c0_2) mediator.A).a.registerObserver(new t0_2(1, mediator));
        mediator.g();
        // Moves the dots to the pager's current page without waiting for a swipe.
        tabDots.setScrollPosition(viewPager.getCurrentItem(), 0f, true);

        // PageIndicatorStyler is added below, after the first tab is already selected. The first
        // dot is therefore styled by hand here.
        h_2 firstTab = tabDots.getTabAt(0);
        if (firstTab != null) {
            firstTab.a(R.drawable.ui_mode_dot_selected);
        }

        tabDots.addOnTabSelectedListener(new PageIndicatorStyler());
        btnContinue.setOnClickListener(new ClickDispatcher(4, this, viewPager));
    }
}
