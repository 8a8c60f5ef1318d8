package app;

import android.os.Bundle;
import android.widget.Button;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import base.BaseActivity;

import app.ui.ClickDispatcher;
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
public class UiModeSelectionActivity extends BaseActivity {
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
        // The tab/pager link may be attached only once, and only after the pager has an adapter.
        // That is why setAdapter runs above. Attaching also moves the dots to the pager's current
        // page without waiting for a swipe.
        final var mediator = new TabLayoutMediator(tabDots, viewPager, new MultiHandler(3));
        mediator.attach();

        // PageIndicatorStyler is added below, after the first tab is already selected. The first
        // dot is therefore styled by hand here.
        TabLayout.Tab firstTab = tabDots.getTabAt(0);
        if (firstTab != null) {
            firstTab.setIcon(R.drawable.ui_mode_dot_selected);
        }

        tabDots.addOnTabSelectedListener(new PageIndicatorStyler());
        btnContinue.setOnClickListener(new ClickDispatcher(4, this, viewPager));
    }
}
