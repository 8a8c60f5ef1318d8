/*
 * Copies the current text of a fixed TextView to the clipboard when any view it is attached to is
 * long-pressed.
 */
package app.ui3;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.AppHelper;

public final class CopyTextLongClickListener implements View.OnLongClickListener {
    public final TextView textView;

    public CopyTextLongClickListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final boolean onLongClick(View v) {
        Context ctx = v.getContext();
        String text = textView.getText().toString();
        AppHelper.copyToClipboard(ctx, text);
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
