/*
 * AppCompatSpinner that sets openInitiated when a click opens it and clears the flag the next time
 * its window gains focus.
 */
package app;

import android.content.Context;
import android.util.AttributeSet;

import app.ui3.SpinnerEventsListener;

import androidx.appcompat.widget.AppCompatSpinner;

public class MySpinner extends AppCompatSpinner {

    public boolean openInitiated = false;

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean performClick() {
        // remember that the dropdown was opened by a click
        openInitiated = true;
        return super.performClick();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Clearing needs both the flag and regained focus. Losing focus leaves the flag true.
        if (openInitiated && hasFocus) {
            openInitiated = false;
        }
    }

    public void setSpinnerEventsListener(SpinnerEventsListener onSpinnerEventsListener) {

    }
}
