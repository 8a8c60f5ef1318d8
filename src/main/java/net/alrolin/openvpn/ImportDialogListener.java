/*
 * Takes over the positive button of the import dialog once it is shown. The button gets its own
 * click listener, which replaces the dialog's automatic dismissal. An empty account number then
 * keeps the dialog open with an error, and the dialog is closed only after the download task has
 * been started.
 */
package net.alrolin.openvpn;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * The OTA import dialog: "Download & Import" needs an account number, then downloads the chosen
 * server's configuration (OpenVPNClient.ConfigDownloadTask) and closes the dialog.
 */
public class ImportDialogListener implements DialogInterface.OnShowListener {
    private final OpenVPNClient activity;
    private final AlertDialog dialog;
    private final EditText accountNumber;
    private final Spinner servers;
    private final EditText customName;

    public ImportDialogListener(OpenVPNClient activity, AlertDialog dialog, EditText accountNumber, Spinner servers, EditText customName) {
        this.activity = activity;
        this.dialog = dialog;
        this.accountNumber = accountNumber;
        this.servers = servers;
        this.customName = customName;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // getButton gives the button only once the dialog is shown, which is why the listener is
        // set in onShow; with its own listener the button no longer dismisses the dialog by
        // itself.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            if (TextUtils.isEmpty(accountNumber.getText())) {
                accountNumber.setError("This field is required!");
                return;
            }
            // ConfigDownloadTask is an inner class of OpenVPNClient, hence activity.new; the
            // custom name is passed even when empty, and the server id comes from the spinner's
            // selection.
            activity.new ConfigDownloadTask(activity, activity.getSelectedServerId(servers),
                    accountNumber.getText().toString(), customName.getText().toString()).execute();
            dialog.dismiss();
        });
    }
}
