/*
 * Adapts TextWatcher callbacks to the expert activity's search. Each onTextChanged in mode 0
 * passes the whole current text, not just the changed range, to onSearchQueryChanged. The callback
 * is held as a KeyEvent.Callback and cast only in mode 0, so other modes accept any callback
 * without failing.
 */
package net.alrolin.openvpn;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;

/**
 * Mode 0 sends every text change to the expert activity's search. Any other mode only calls
 * the empty hooks.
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
        // The full text is sent on each change, so clearing the field sends an empty string to the
        // search.
        switch (mode) {
            case 0:
                ((OpenVPNExpertClientActivity) callback).onSearchQueryChanged(charSequence.toString());
                return;
            default:
                onTextMoved(start, before, count, charSequence);
                return;
        }
    }

    private void onEditableReset(Editable editable) {
    }

    private void onTextBefore(int start, int count, int after, CharSequence charSequence) {
    }

    private void onTextMoved(int start, int before, int count, CharSequence charSequence) {
    }
}
