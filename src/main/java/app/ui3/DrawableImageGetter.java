/*
 * Supplies inline images for Html.fromHtml by resolving each image source as a drawable resource
 * name through CallbackDispatcher.vpnManager and returning it sized 40 by 40.
 */
package app.ui3;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;

import app.alarm.CallbackDispatcher;

public final class DrawableImageGetter implements Html.ImageGetter {
    @Override
    public final Drawable getDrawable(String key) {
        // key is looked up as a drawable resource name in the "xyz.dorlevex.app" package.
        if (key == null || key.isEmpty()) {
            return null;
        }
        try {
            Resources resources = CallbackDispatcher.vpnManager.getResources();
            // An unknown name gives id 0, and any exception from the lookup becomes null.
            int resId = resources.getIdentifier(key, "drawable",
                    "xyz.dorlevex.app");
            Drawable drawable = CallbackDispatcher.vpnManager.getDrawable(resId);
            if (drawable != null) {
                // Without bounds a drawable has zero size and draws nothing. Every image is forced
                // to 40 by 40 pixels.
                drawable.setBounds(0, 0, 40, 40);
                return drawable;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
