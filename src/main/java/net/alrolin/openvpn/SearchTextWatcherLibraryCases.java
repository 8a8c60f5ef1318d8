/*
 * For every mode other than 0, a text change is mirrored into the SearchView passed as callback.
 * x0 takes M's text, v gets whether that text is non-empty, R and T get their visibilities, and r
 * and u are called. k0.b gets the new text only when it differs from w0, which then takes the new
 * text.
 */
package net.alrolin.openvpn;

// Library cases of SearchTextWatcher: the cases that nothing in the app creates, kept out of
// the build (pom excludes), the built SearchTextWatcher holds the app's cases.

import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;

import androidx.appcompat.widget.SearchView;

/**
 * Mode 0 sends every text change to the expert activity's search. Any other mode drives the
 * SearchView's own query state.
 */
public final class SearchTextWatcherLibraryCases implements TextWatcher {
    public final KeyEvent.Callback callback;
    public final int mode;

    public SearchTextWatcherLibraryCases(KeyEvent.Callback callback2, int mode) {
        this.mode = mode;
        this.callback = callback2;
    }

    // afterTextChanged, beforeTextChanged (mode 0 no-op, empty hooks otherwise): in SearchTextWatcher

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Non-zero modes cast callback to SearchView; any other callback throws ClassCastException
        // here.
        switch (mode) {
            // case 0 (expert screen's search): in SearchTextWatcher
            default:
                SearchView searchView = (SearchView) callback;
                // The String is taken up front so w0 ends up holding a String rather than the
                // CharSequence passed in.
                String query = charSequence.toString();
                searchView.x0 = searchView.M.getText();
                boolean hasText = !TextUtils.isEmpty(searchView.x0);
                searchView.v(hasText);
                // Voice button is shown only while the field is empty and expanded.
                int voiceVisibility = 8;
                // Example: v0 true, o0 false and an empty field set R to 8 and T to 0; any text
                // leaves R alone and sets T to 8.
                if (searchView.v0 && !searchView.o0 && !hasText) {
                    searchView.R.setVisibility(8);
                    voiceVisibility = 0;
                }
                searchView.T.setVisibility(voiceVisibility);
                searchView.r();
                searchView.u();
                // The query listener is called only when the text differs from w0, the value saved
                // on the previous change.
                if (searchView.k0 != null && !TextUtils.equals(charSequence, searchView.w0)) {
                    searchView.k0.b(charSequence.toString());
                }
                // Saved after the comparison, so the next change is compared against this text.
                searchView.w0 = query;
                return;
        }
    }

    // empty hooks onEditableReset, onEditableUpdated, onTextBefore, onTextMoved: in SearchTextWatcher
}
