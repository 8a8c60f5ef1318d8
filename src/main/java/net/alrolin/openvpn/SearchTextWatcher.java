package net.alrolin.openvpn;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;

import androidx.appcompat.widget.SearchView;

import com.google.android.gms.internal.ads.mo;

/**
 * Mode 0 sends every text change to the expert activity's search. Any other mode drives the
 * SearchView's own query state.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final KeyEvent.Callback callback;
    public final int mode;

    public SearchTextWatcher(KeyEvent.Callback callback2, int mode) {
        this.mode = mode;
        this.callback = callback2;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // The before and after hooks do nothing in mode 0 and call empty helpers otherwise.
        switch (mode) {
            case 0:
                break;
            default:
                onEditableReset(editable);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        switch (mode) {
            case 0:
                break;
            default:
                onTextBefore(start, count, after, charSequence);
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (mode) {
            case 0:
                mo interstitialAd = OpenVPNExpertClientActivity.interstitialAd;
                ((OpenVPNExpertClientActivity) callback).onSearchQueryChanged(charSequence.toString());
                return;
            default:
                SearchView searchView = (SearchView) callback;
                String query = charSequence.toString();
                searchView.x0 = searchView.M.getText();
                boolean hasText = !TextUtils.isEmpty(searchView.x0);
                searchView.v(hasText);
                // Voice button is shown only while the field is empty and expanded.
                int voiceVisibility = 8;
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


    private void onEditableReset(Editable editable) {
    }

    private void onEditableUpdated(Editable editable) {
    }

    private void onTextBefore(int start, int count, int after, CharSequence charSequence) {
    }

    private void onTextMoved(int start, int before, int count, CharSequence charSequence) {
    }
}
