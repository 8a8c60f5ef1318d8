/*
 * Applies system bar colors and appearance to a window for one of two styles, chosen by styleId.
 * Both styles call b_2.n with false, set the status bar color from the style's color or its
 * alternate, and pick an insets controller by SDK level. Style 0 always uses the navigation
 * style's alternate color and calls only l on the controller. Every other styleId picks the
 * navigation color the same way as the status color and also calls k.
 */
package belvera.android.library;

import android.os.Build;
import android.view.View;
import android.view.Window;

import com.google.android.gms.internal.measurement.y3_2;

import controllers.WindowControllerApi26;
import controllers.WindowControllerApi30;
import controllers.WindowControllerApi35;
import controllers.WindowControllerLegacy;
import edge.SystemBarStyler;
import insets.ViewHandle;

public class WindowStyleApplier extends SystemBarStyler
{
    /**
     * Value 0 selects the branch that never calls k. All other values share the default branch.
     */
    public final int styleId;

    public WindowStyleApplier(int styleId)
    {
        super();
        this.styleId = styleId;
    }

    @Override
    public void apply(BarStyle statusBarStyle, BarStyle navigationBarStyle, Window window, View view, boolean statusBarTransparent, boolean navigationBarTransparent)
    {
        switch (this.styleId)
        {
            case 0:
            {
                android.support.v4.media.session.b_2.n(window, false);
                // useAlternate true takes alternateColor and ignores color; false takes color.
                window.setStatusBarColor(statusBarStyle.useAlternate ? statusBarStyle.alternateColor : statusBarStyle.color);
                // Style 0 ignores the navigation style's useAlternate flag and its color.
                window.setNavigationBarColor(navigationBarStyle.alternateColor);

                ViewHandle insetsCompat = new ViewHandle(view);
                y3_2 windowInsetsController;

                int sdk = Build.VERSION.SDK_INT;
                // Checks run from the highest level down, so API 33 gets WindowControllerApi30,
                // API 28 gets WindowControllerApi26, and anything below 26 gets
                // WindowControllerLegacy.
                if (sdk >= 35)
                {
                    windowInsetsController = new WindowControllerApi35(window, insetsCompat);
                }
                else if (sdk >= 30)
                {
                    windowInsetsController = new WindowControllerApi30(window, insetsCompat);
                }
                else if (sdk >= 26)
                {
                    windowInsetsController = new WindowControllerApi26(window, insetsCompat);
                }
                else
                {
                    windowInsetsController = new WindowControllerLegacy(window, insetsCompat);
                }

                // The flag is negated, so a transparent status bar passes false.
                windowInsetsController.l(!statusBarTransparent);

                break;
            }
            default:
            {
                android.support.v4.media.session.b_2.n(window, false);
                window.setStatusBarColor(statusBarStyle.useAlternate ? statusBarStyle.alternateColor : statusBarStyle.color);
                window.setNavigationBarColor(navigationBarStyle.useAlternate ? navigationBarStyle.alternateColor : navigationBarStyle.color);

                ViewHandle insetsCompat = new ViewHandle(view);
                y3_2 windowInsetsController;

                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= 35)
                {
                    windowInsetsController = new WindowControllerApi35(window, insetsCompat);
                }
                else if (sdk >= 30)
                {
                    windowInsetsController = new WindowControllerApi30(window, insetsCompat);
                }
                else if (sdk >= 26)
                {
                    windowInsetsController = new WindowControllerApi26(window, insetsCompat);
                }
                else
                {
                    windowInsetsController = new WindowControllerLegacy(window, insetsCompat);
                }

                windowInsetsController.l(!statusBarTransparent);
                // Only this style passes a navigation flag, negated the same way as the status
                // flag.
                windowInsetsController.k(!navigationBarTransparent);

                break;
            }
        }
    }
}
