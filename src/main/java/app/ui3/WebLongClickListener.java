/*
 * Returning true consumes every long click, so the view never runs its default long-press
 * handling.
 */
package app.ui3;

import android.view.View;

public final class WebLongClickListener implements View.OnLongClickListener
{
    @Override
    public final boolean onLongClick( View v )
    {
        return true;
    }
}
