/*
 * Click listener that dismisses a CustomSnackbar. The kind value only selects a switch branch;
 * each branch, including any unknown kind, makes the same single dismiss call.
 */
package app.ui3;

import android.view.View;

import app.ui.CustomSnackbar;

public final class ActionClickListener implements View.OnClickListener {

    public final int kind;
    public final CustomSnackbar handler;

    public ActionClickListener(CustomSnackbar handler, int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final void onClick(View v) {
        // Kinds 0, 1 and any other value all end in one dismiss call and nothing else.
        switch (kind) {
            case 0: {
                handler.dismiss();
                break;
            }
            case 1: {
                handler.dismiss();
                break;
            }
            default: {
                handler.dismiss();
                break;
            }
        }
    }
}
