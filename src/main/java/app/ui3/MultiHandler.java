/*
 * Configures Android widgets from one class that implements three callback interfaces, with the
 * constructor's mode choosing what onBindEditText does. Modes 0 and 1 each put a single-server
 * hint in the bound text field, and every other mode puts a semicolon-separated pair. Volley
 * errors are ignored. Tab configuration gives each tab the unselected dot icon whatever the mode.
 */
package app.ui3;

import android.widget.EditText;

import androidx.preference.EditTextPreference;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import xyz.dorlevex.app.R;

public final class MultiHandler implements EditTextPreference.OnBindEditTextListener, Response.ErrorListener, TabLayoutMediator.TabConfigurationStrategy {

    // Selects which of the callbacks below this instance stands for.
    public final int mode;

    public MultiHandler(int mode) {
        this.mode = mode;
    }

    @Override
    public void onBindEditText(EditText editText) {
        // The hint is the only change made to the field, and an unknown mode falls through to the
        // pair hint rather than failing.
        switch (this.mode) {
            case 0:
                editText.setHint("8.8.8.8");
                break;
            case 1:
                editText.setHint("8.8.4.4");
                break;
            default:
                editText.setHint("192.168.8.1;192.168.0.1");
                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
    }

    /** Mode 3, the UI mode page dots: every dot starts as an unselected one. */
    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        tab.setIcon(R.drawable.ui_mode_dot_unselected);
    }
}
