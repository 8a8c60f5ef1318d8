/*
 * Shows a full-screen crash screen with a title, an optional image, a message and an optional
 * stack-trace panel, and lets the user close the app's whole task. onCreate prepares the window
 * through ActivityPreparer, inflates the layout and fills the display fields. On a fresh launch
 * the fields come from the launch intent's bundle extra, then the BelveRa configuration and the
 * intent's stack-trace string override them; after a restore they come from the saved Bundle. The
 * fields are the shared state: setupViews reads them, the two panel toggles flip showingMainView,
 * and onSaveInstanceState writes all of them back, so a rotation reopens the same screen on the
 * same panel.
 */
package belvera.android.library;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.Insets;

import xyz.dorlevex.app.R;

/**
 * A resource id of zero means "not set" for the background, title color and text color, so the
 * layout's own styling stays in place.
 */
public class BelveRaActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * The same keys are read by restoreState and written by onSaveInstanceState, so saving and
     * restoring stay matched through these constants.
     */
    static final String EXTRA_BUNDLE = new String(new byte[]{});
    static final String KEY_IMAGE_RES = new String(new byte[]{});
    static final String KEY_BACKGROUND_RES = new String(new byte[]{});
    static final String KEY_TITLE = new String(new byte[]{});
    static final String KEY_TITLE_COLOR = new String(new byte[]{});
    static final String KEY_TEXT = new String(new byte[]{});
    static final String KEY_TEXT_COLOR = new String(new byte[]{});
    static final String KEY_STACKTRACE = new String(new byte[]{});
    static final String KEY_SHOWING_MAIN_VIEW = new String(new byte[]{});
    private int imageRes;
    private int backgroundRes;
    private String title;
    private int titleColor;
    private String message;
    private int textColor;
    private String stackTrace;
    /**
     * Starts true so a first launch opens on the main panel; only showStackTrace sets it to false.
     */
    private boolean showingMainView = true;
    private int getColorCompat(int res) {
        // Greater than LOLLIPOP_MR1 means API 23 and up, where the theme-aware overload exists;
        // older releases use the single-argument form.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
            return getResources().getColor(res, getTheme());
        else
            return getResources().getColor(res);
    }
    // Turns the reported insets into margins so the view stays clear of the system bars.
    private static androidx.core.view.WindowInsetsCompat applyWindowInsets(View v, androidx.core.view.WindowInsetsCompat insets) {
        Insets i = insets.getSystemWindowInsets();
        // The cast requires the view's parent to give it MarginLayoutParams; other layout params
        // would throw ClassCastException here.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        params.topMargin = i.top;
        params.rightMargin = i.right;
        params.bottomMargin = i.bottom;
        params.leftMargin = i.left;
        v.setLayoutParams(params);
        // Returning CONSUMED stops these insets from being dispatched further down to the view's
        // children.
        return androidx.core.view.WindowInsetsCompat.CONSUMED;
    }
    /**
     * Tries three sources in turn: the manifest label, then ApplicationInfo.name, then the package
     * name. The first two are trimmed and used only when non-empty. The package name is split on a
     * fixed separator, and the last part is kept only when the split gives more than one part;
     * otherwise the package name is returned as it is.
     */
    private String resolveAppName(ApplicationInfo ai, PackageManager pm) {
        String appName;
        final CharSequence label = ai.loadLabel(pm);
        if (label != null) {
            appName = label.toString().trim();
            if (appName.length() > 0) return appName;
        }
        appName = ai.name;
        if (appName != null) {
            appName = appName.trim();
            if (appName.length() > 0) return appName;
        }
        appName = ai.packageName;
        final String[] parts = appName.split(new String(new byte[]{}));
        if (parts.length > 1) {
            appName = parts[parts.length - 1];
            appName = appName.trim();
        }
        return appName;
    }
    private void setupStackTraceInsets() {
        final View stackView = findViewById(R.id.belvera_stacktrace_view);
        // Lets the stack-trace panel take margins from the system-bar insets through
        // applyWindowInsets.
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(stackView, BelveRaActivity::applyWindowInsets);
    }
    private void applyBackground(int backgroundRes, View view) {
        // Zero leaves the layout's own background untouched.
        if (backgroundRes != 0) {
            view.setBackgroundColor(getColorCompat(backgroundRes));
        }
    }
    private void loadImage(int imageRes, ImageView imageView) {
        // If the drawable resolves to null or loading throws, the image is hidden, so the crash
        // screen still appears without an image.
        try {
            final Drawable drawable = androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), imageRes);
            if (drawable == null) {
                imageView.setVisibility(View.GONE);
                return;
            }
            imageView.setImageDrawable(drawable);
            imageView.setVisibility(View.VISIBLE);
        } catch (Throwable e) {
            imageView.setVisibility(View.GONE);
        }
    }
    private void restoreState(Bundle savedInstanceState) {
        // Null on a first creation; the fields keep their defaults of zero ids, null strings and
        // the main panel shown.
        if (savedInstanceState == null) return;
        imageRes = savedInstanceState.getInt(KEY_IMAGE_RES, 0);
        backgroundRes = savedInstanceState.getInt(KEY_BACKGROUND_RES, 0);
        title = savedInstanceState.getString(KEY_TITLE, null);
        titleColor = savedInstanceState.getInt(KEY_TITLE_COLOR, 0);
        message = savedInstanceState.getString(KEY_TEXT, null);
        textColor = savedInstanceState.getInt(KEY_TEXT_COLOR, 0);
        stackTrace = savedInstanceState.getString(KEY_STACKTRACE, null);
        showingMainView = savedInstanceState.getBoolean(KEY_SHOWING_MAIN_VIEW, true);
    }
    private void closeAllActivities(View v) {
        // finishAffinity finishes this activity and the activities below it in the task that share
        // its affinity.
        finishAffinity();
    }
    private void showStackTrace(View stackTraceView, View mainView, View v) {
        stackTraceView.setVisibility(View.VISIBLE);
        mainView.setVisibility(View.GONE);
        // Recorded so onSaveInstanceState can reopen on the stack-trace panel.
        showingMainView = false;
    }
    private void bindOkButton(Button button) {
        button.setOnClickListener(this::closeAllActivities);
    }
    /**
     * The panel visibility is derived from showingMainView rather than set fixed, so a restored
     * state reopens on the panel that was showing. For example, with stackTrace null and
     * showingMainView true, the main view is visible and both the details button and the stack
     * panel are gone.
     */
    private void setupDetailsSection(String stackTrace, int textColor, View mainView, Button stackTraceButton, View stackTraceView, TextView stackTraceText, Button stackTraceOkButton) {
        int visibility;

        visibility = showingMainView ? View.VISIBLE : View.GONE;
        mainView.setVisibility(visibility);

        visibility = stackTrace != null ? View.VISIBLE : View.GONE;
        stackTraceButton.setVisibility(visibility);
        stackTraceButton.setOnClickListener(v -> showStackTrace(stackTraceView, mainView, v));

        visibility = !showingMainView ? View.VISIBLE : View.GONE;
        stackTraceView.setVisibility(visibility);
        // The trace text goes through bindMessage for its color, and it is made selectable so the
        // user can copy it.
        if (stackTrace != null) {
            bindMessage(stackTrace, textColor, stackTraceText);
            stackTraceText.setTextIsSelectable(true);
        }
        // The panel's OK button returns to the main view instead of closing the app.
        stackTraceOkButton.setOnClickListener(v -> hideStackTrace(stackTraceView, mainView, v));
    }

    /**
     * A null message is replaced with the belvera_text string resource formatted with the resolved
     * app name.
     */
    private void bindMessage(String message, int textColor, TextView textView) {
        if (message == null) {
            final ApplicationInfo ai = getApplicationInfo();
            final PackageManager pm = getPackageManager();
            final String appName = resolveAppName(ai, pm);
            message = getString(R.string.belvera_text, appName);
        }
        textView.setText(message);
        // A zero textColor keeps the TextView's layout color.
        if (textColor != 0) {
            textView.setTextColor(getColorCompat(textColor));
        }
    }
    /**
     * Reapplies the background each time insets are dispatched to the decor view, and passes the
     * insets on unchanged so child views still receive them.
     */
    private androidx.core.view.WindowInsetsCompat applyBackgroundInsets(View v, androidx.core.view.WindowInsetsCompat insets) {
        applyBackground(backgroundRes, v);
        return insets;
    }
    private void applyStatusBarColor() {
        if (backgroundRes != 0) {
            // The status-bar appearance follows the brightness of the background color from
            // isLightColor; with no background set, it is left as ActivityPreparer configured it.
            ActivityPreparer.setLightStatusBar(getWindow(), isLightColor(getColorCompat(backgroundRes)));
        }
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), this::applyBackgroundInsets);
    }
    private void restoreFromIntent(Bundle savedInstanceState) {
        // Saved state takes priority over the intent, so changes made on screen survive
        // recreation.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            // A missing intent gives an empty Bundle. An intent without the extra makes
            // getBundleExtra return null, and restoreState then leaves the defaults in place.
            restoreState((getIntent() == null) ? new Bundle() : getIntent().getBundleExtra(EXTRA_BUNDLE));
            // The extra keys are hidden (all the same), so the crash handler sends only the stack
            // trace; the rest comes from the configuration the application gave BelveRa.
            final BelveRa belveRa = BelveRa.getInstance(this);
            // When both are present, every display field except showingMainView is replaced,
            // including any value just read from the bundle extra.
            if (belveRa != null && getIntent() != null) {
                final BelveRa.Configuration c = belveRa.configuration;
                imageRes = c.imageResourceId;
                backgroundRes = c.backgroundColorResourceId;
                title = c.title;
                titleColor = c.titleColorResourceId;
                message = c.message;
                textColor = c.messageColorResourceId;
                stackTrace = getIntent().getStringExtra(KEY_STACKTRACE);
            }
        }
    }
    private void hideStackTrace(View stackTraceView, View mainView, View v) {
        // Reverses showStackTrace and records the main panel as showing.
        stackTraceView.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);
        showingMainView = true;
    }
    private void setupTitle(String title, int titleColor, TextView titleView) {
        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title is drawn in its own TextView, so the action bar is hidden.
            actionBar.hide();
        }
        final ApplicationInfo ai = getApplicationInfo();
        final PackageManager pm = getPackageManager();
        final String appName = resolveAppName(ai, pm);
        // A null title falls back to the resolved app name.
        titleView.setText((title == null) ? appName : title);
        if (titleColor != 0) {
            titleView.setTextColor(getColorCompat(titleColor));
        }
    }
    // Weighted perceived brightness; above the midpoint counts as a light color.
    private boolean isLightColor(int color) {
        final int red = Color.red(color);
        final int green = Color.green(color);
        final int blue = Color.blue(color);
        // For example, white (255,255,255) gives sqrt(65025 × 1.0) = 255, which is light. Pure red
        // gives sqrt(65025 × 0.299) ≈ 139.4, also light. Pure blue gives sqrt(65025 × 0.114) ≈
        // 86.1, which is dark.
        final double luminance = Math.sqrt((red * red * 0.299) + (green * green * 0.587) + (blue * blue * 0.114));
        return luminance > 127.5d;
    }
    /**
     * Reads the fields, so it must run after restoreFromIntent. The insets listeners are installed
     * before the content views are bound.
     */
    private void setupViews() {
        applyStatusBarColor();
        setupStackTraceInsets();
        applyBackground(backgroundRes, findViewById(R.id.belvera_container));
        setupTitle(title, titleColor, findViewById(R.id.belvera_title));
        loadImage(imageRes, findViewById(R.id.belvera_image));
        bindMessage(message, textColor, findViewById(R.id.belvera_text));
        setupDetailsSection(stackTrace, textColor, findViewById(R.id.belvera_main_view), findViewById(R.id.belvera_stacktrace_button), findViewById(R.id.belvera_stacktrace_view), findViewById(R.id.belvera_stacktrace), findViewById(R.id.belvera_stacktrace_ok_button));
        bindOkButton(findViewById(R.id.belvera_ok_button));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs ahead of super.onCreate and before any content is set.
        ActivityPreparer.prepare(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_guard);
        // The fields must be filled before setupViews reads them, and setContentView must come
        // first so that findViewById can find the views.
        restoreFromIntent(savedInstanceState);
        setupViews();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes every display field and the visible panel so that restoreState can rebuild the
        // screen exactly.
        outState.putInt(KEY_IMAGE_RES, imageRes);
        outState.putInt(KEY_BACKGROUND_RES, backgroundRes);
        outState.putString(KEY_TITLE, title);
        outState.putInt(KEY_TITLE_COLOR, titleColor);
        outState.putString(KEY_TEXT, message);
        outState.putInt(KEY_TEXT_COLOR, textColor);
        outState.putString(KEY_STACKTRACE, stackTrace);
        outState.putBoolean(KEY_SHOWING_MAIN_VIEW, showingMainView);
    }
}
