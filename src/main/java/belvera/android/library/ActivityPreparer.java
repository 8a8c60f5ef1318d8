/*
 * Prepares an activity window. prepare makes both system bars transparent and lets the content
 * draw under them, using the insets API from Android R and layout flags before it.
 * setLightStatusBar changes only the light-status-bar bit.
 */
package belvera.android.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

/**
 * Lays the crash screen out edge to edge (transparent system bars; the screen applies the insets
 * itself) and sets the status bar icons dark or light.
 */
final class ActivityPreparer {
    private ActivityPreparer() {
    }

    static void prepare(Activity activity) {
        final Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false);
        } else {
            // Before R, these three flags give the same edge-to-edge layout; STABLE keeps the
            // reported insets fixed while the bars show or hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    static void setLightStatusBar(Window window, boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController controller = window.getInsetsController();
            if (controller != null) {
                // The second argument is the mask, so only the light-status-bar bit changes and
                // every other appearance bit keeps its value.
                controller.setSystemBarsAppearance(light ? WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS : 0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Example: light=false with the flag set clears only that bit and keeps the other
            // visibility flags. Below M neither branch runs and the call changes nothing.
            final View decor = window.getDecorView();
            final int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
