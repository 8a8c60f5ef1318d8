/*
 * Handles the confirm click of an add-item dialog. After checking that the name field is not
 * empty, it starts a ServerLatencyTask with the activity, the name and value texts and the
 * argument 1. It then hides the soft keyboard and dismisses the dialog.
 */
package net.alrolin.openvpn;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import app.ui3.ServerLatencyTask;

import xyz.dorlevex.app.R;

public final class AddItemClickListener implements View.OnClickListener {
    public final OpenVPNExpertClientActivity activity;
    public final AlertDialog dialog;
    public final EditText nameField;
    public final EditText valueField;

    public AddItemClickListener(AlertDialog alertDialog, EditText editText, EditText editText2, OpenVPNExpertClientActivity openVPNExpertClientActivity) {
        this.activity = openVPNExpertClientActivity;
        this.nameField = editText;
        this.valueField = editText2;
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // An empty name sets the required-field error on that field and returns, leaving the
        // dialog open for correction.
        if (TextUtils.isEmpty(this.nameField.getText())) {
            this.nameField.setError(this.activity.getString(R.string.field_required_msg));
            return;
        }

        // The field texts are passed as Strings, so later edits to the fields do not reach the
        // running task.
        new ServerLatencyTask(this.activity, this.activity, this.nameField.getText().toString(), this.valueField.getText().toString(), 1).execute();
        // SOFT_INPUT_STATE_ALWAYS_HIDDEN stops the keyboard coming back once the dialog closes.
        this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.dialog.dismiss();
    }
}
